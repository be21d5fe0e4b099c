/*
 * Serves a card-read request over HTTP. findCard posts a start-of-read event on the EventBus,
 * takes the card result from a future held by CardService, and answers with its sn and id inside
 * an AjaxResult JSON body. Each failure posts a stop event and then surfaces as an HTTP error.
 */
package com.drarotor.androidtcu.andserver.controller;

import com.drarotor.androidtcu.andserver.common.AjaxResult;
import com.drarotor.androidtcu.andserver.model.CardInfo;
import com.drarotor.androidtcu.bean.event.UISendEvent;
import com.drarotor.androidtcu.service.CardService;
import com.yanzhenjie.andserver.error.HttpException;
import com.yanzhenjie.andserver.framework.body.JsonBody;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;

import io.netty.handler.timeout.TimeoutException;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class CardController {


    /**
     * The find-card handler calls this once per request, and the reply is built only after get()
     * returns a CardInfo.
     */
    public JsonBody findCard(HttpRequest request, HttpResponse response) {

        HashMap<String, String> map = new HashMap<>();

        // Event type 1 opens a read, and both failure paths below post type 2 to close it; all
        // three events carry source 2.
        UISendEvent event = new UISendEvent(1, "开始读卡");
        event.readeCardSource = 2;//网络请求
        EventBus.getDefault().post(event);
        try {
            CardInfo cardInfo = CardService.Companion.getFuture().get();
            map.put("sn", cardInfo.getSn());
            map.put("id", cardInfo.getId());
        } catch (TimeoutException e) {
            // A timeout becomes 504, and any other failure becomes 500, including a null CardInfo
            // from get(), which throws on getSn(). Both paths post a stop event before throwing,
            // so listeners learn that the read ended.
            UISendEvent event2 = new UISendEvent(2, "停止读卡2 读卡超时");
           event2.readeCardSource = 2;//网络请求
            EventBus.getDefault().post(event2);
            throw new HttpException(504, "card read timeout");
        } catch (Exception e) {
            UISendEvent event3 = new UISendEvent(2, "停止读卡2 添加启停卡出错=" + e.getMessage());
            event3.readeCardSource = 2;//网络请求
            EventBus.getDefault().post(event3);
            throw new HttpException(500, "cardInfo error");
        }

        // On success the data map holds exactly two keys, sn and id, whatever their values are,
        // null included.
        AjaxResult result = AjaxResult.success(map);
        return new JsonBody(result.toJsonString());
    }

}
