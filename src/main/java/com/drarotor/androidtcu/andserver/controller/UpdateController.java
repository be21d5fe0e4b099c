/*
 * Receives update requests over HTTP and reports their progress. Both methods work through the
 * shared task list of the Updater singleton. doUpdate parses a JSON UpdateBody and resolves its
 * url through FilePathMap to a local file when one is mapped. It then queues UpdateTask entries
 * according to the numeric target code. getUpdateStatus copies every queued task's target, id,
 * status, progress and duration into an UpdateStatusBody, so the queue doesn't need to be exposed
 * directly.
 */
package com.drarotor.androidtcu.andserver.controller;

import com.google.gson.Gson;
import com.drarotor.androidtcu.andserver.common.AjaxResult;
import com.drarotor.androidtcu.andserver.component.FilePathMap;
import com.drarotor.androidtcu.andserver.model.UpdateBody;
import com.drarotor.androidtcu.andserver.model.UpdateStatus;
import com.drarotor.androidtcu.andserver.model.UpdateStatusBody;
import com.drarotor.androidtcu.utils.UpdateTask;
import com.drarotor.androidtcu.utils.Updater;
import com.yanzhenjie.andserver.error.HttpException;
import com.yanzhenjie.andserver.framework.body.JsonBody;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpdateController {

    /**
     * Returns the success JSON only after every task for the request has been queued. Any failure
     * before that point surfaces as an HttpException with status 400.
     */
    public JsonBody doUpdate(HttpRequest request, HttpResponse response, RequestBody body) {

        try {
            String bodyString = body.string();
            Gson gson = new Gson();
            // An empty body makes Gson return null here, and that case is rejected with the
            // message "body is null".
            UpdateBody updateBody = gson.fromJson(bodyString, UpdateBody.class);
            if (updateBody == null) {
                throw new HttpException(400, "body is null");
            }
            long target = updateBody.getTarget();
            String path = updateBody.getUrl();
            boolean isLocal = false;
            // An empty result is taken to mean the url has no local mapping.
            String finalPath = FilePathMap.getFullPath(path);
            if (finalPath.isEmpty()) {
                // 没有对应的本地文件，直接使用原地址
                finalPath = path;
            } else {
                isLocal = true;
            }
            // 如果在本地，但是文件不存在
            if (isLocal) {
                File file = new File(finalPath);
                // Only mapped local paths are checked for existence; a url used as given is passed
                // on unchecked.
                if (!file.exists()) {
                    throw new HttpException(400, "file not exist");
                }
            }
            // 按更新目标类型创建任务
            if (target == 0) {
                // Targets 0, 3 and 10 each queue a single task whose target id is fixed at 0.
                UpdateTask updateTask = new UpdateTask(
                        isLocal,
                        0,
                        0,
                        finalPath,
                        ""
                );
                Updater.INSTANCE.addTask(updateTask);
            } else if (target == 1) {
                // Targets 1 and 2 queue one task per listed id; for example, targetID [4, 7]
                // queues two tasks. An empty list queues nothing but still returns success, and a
                // missing list ends in the generic 400 "error". Target codes other than 0, 1, 2, 3
                // and 10 queue nothing and also return success.
                List<Integer> tasks = updateBody.getTargetID();
                for (int id : tasks) {
                    UpdateTask updateTask = new UpdateTask(
                            isLocal,
                            1,
                            id,
                            finalPath,
                            ""
                    );
                    Updater.INSTANCE.addTask(updateTask);
                }
            } else if (target == 2) {
                List<Integer> tasks = updateBody.getTargetID();
                for (int id : tasks) {
                    UpdateTask updateTask = new UpdateTask(
                            isLocal,
                            2,
                            id,
                            finalPath,
                            ""
                    );
                    Updater.INSTANCE.addTask(updateTask);
                }
            } else if (target == 3) {
                UpdateTask updateTask = new UpdateTask(
                        isLocal,
                        3,
                        0,
                        finalPath,
                        ""
                );
                Updater.INSTANCE.addTask(updateTask);
            } else if (target == 10) {
                UpdateTask updateTask = new UpdateTask(
                        isLocal,
                        10,
                        0,
                        finalPath,
                        ""
                );
                Updater.INSTANCE.addTask(updateTask);
            }
        } catch (HttpException e) {
            // Rethrown as is so that specific messages such as "file not exist" are not replaced
            // by the generic "error" below.
            throw e;
        } catch (Exception e) {
            // Any other exception reaches the client as 400 "error".
            throw new HttpException(400, "error", e);
        }
        AjaxResult result = AjaxResult.success();
        return new JsonBody(result.toJsonString());
    }

    public JsonBody getUpdateStatus(HttpRequest request, HttpResponse response) {
        ArrayList<UpdateStatus> updateStatuses = new ArrayList<UpdateStatus>();
        List<UpdateTask> tasks = Updater.INSTANCE.getTasks();
        // Entries come out in the order of the list returned by Updater.getTasks, one status per
        // task; an empty queue yields an empty status list.
        for (UpdateTask task : tasks) {
            UpdateStatus updateStatus = new UpdateStatus(
                    task.getTarget(),
                    task.getTargetID(),
                    task.getStatus(),
                    task.getProgress(),
                    task.getDuration()
            );
            updateStatuses.add(updateStatus);
        }
        UpdateStatusBody body = new UpdateStatusBody(updateStatuses);
        AjaxResult result = AjaxResult.success(body);
        return new JsonBody(result.toJsonString());
    }
}
