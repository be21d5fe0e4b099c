package com.drarotor.androidtcu.bean.event

/*
* 充电枪插入 vin上传事件
* */
data class VinUploadEvent(var connectorIdx: Int)
