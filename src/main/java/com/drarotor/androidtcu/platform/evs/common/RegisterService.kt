/*
 * Registration runs in two steps: the code from getRegisterCode feeds getCertificateInfo. Each
 * call's full address comes from its @Url argument.
 */
package com.drarotor.androidtcu.platform.evs.common

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * 设备注册接口：先按设备编号取注册码，再按注册码取三元组证书
 */
interface RegisterService {
    @GET
    fun getRegisterCode(@Url url: String, @Query("deviceNumber") deviceNumber: String): Call<ResponseData<RegisterData>>

    @GET
    fun getCertificateInfo(@Url url: String, @Query("registerCode") registerCode: String): Call<ResponseData<CertificateInfoData>>
}
