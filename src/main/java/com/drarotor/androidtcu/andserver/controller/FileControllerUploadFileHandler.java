/*
 * Handles a file upload by taking the multipart part named "file" and the "path" query value, then
 * passing both to FileController.uploadFile. The JSON body that comes back is wrapped in an
 * ObjectView for the framework to write. Before that, the method reads the request data common to
 * these handlers, such as the context, converter, body and path variables. The checks for the file
 * and the query run in that order, so a request missing both reports "file" first.
 */
package com.drarotor.androidtcu.andserver.controller;

import com.yanzhenjie.andserver.Context;
import com.yanzhenjie.andserver.error.ParamMissingException;
import com.yanzhenjie.andserver.error.ParamValidateException;
import com.yanzhenjie.andserver.framework.MessageConverter;
import com.yanzhenjie.andserver.framework.body.JsonBody;
import com.yanzhenjie.andserver.framework.cross.CrossOrigin;
import com.yanzhenjie.andserver.framework.handler.MappingHandler;
import com.yanzhenjie.andserver.framework.mapping.Addition;
import com.yanzhenjie.andserver.framework.mapping.Mapping;
import com.yanzhenjie.andserver.framework.view.ObjectView;
import com.yanzhenjie.andserver.framework.view.View;
import com.yanzhenjie.andserver.http.HttpMethod;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.RequestBody;
import com.yanzhenjie.andserver.http.multipart.MultipartFile;
import com.yanzhenjie.andserver.http.multipart.MultipartRequest;
import com.yanzhenjie.andserver.util.TextUtils;

import java.util.Map;

public final class FileControllerUploadFileHandler extends MappingHandler {

    /**
     * The same host object that is given to the superclass is kept here. onHandle casts it to
     * FileController, so a host of any other type fails with ClassCastException only when a
     * request arrives.
     */
    public Object mHost;

	/**
	 * FileController.
	 *
	 * @param host target.
	 * @param mapping Mapping.
	 * @param addition addition.
	 * @param crossOrigin Cross origin.
	 */
	public FileControllerUploadFileHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
		super(host, mapping, addition, crossOrigin);
		this.mHost = host;
	}
	

	/**
	 * Do handle.
	 *
	 * @param request the http request.
	 * @param response the http response.
	 * @return result: View, Object.
	 * @throws Throwable maybe throw an exception.
	 */
	@Override
	public View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
		Context context = (Context) request.getAttribute("android.context");
		String path = request.getPath();
		HttpMethod method = request.getMethod();
		Object converter = request.getAttribute("http.message.converter");
		MessageConverter messageConverter = null;
		if (converter != null) {
			if (converter instanceof MessageConverter) {
				messageConverter = (MessageConverter) converter;
			}
		}
		MultipartRequest multipartRequest = null;
		// Only a multipart request can carry a file part. For a plain request, multipartRequest
		// stays null and the missing-file check below rejects the call.
		if (request instanceof MultipartRequest) {
			multipartRequest = (MultipartRequest) request;
		}
		RequestBody body = null;
		if (method.allowBody()) {
			body = request.getBody();
		}
		Map<String, String> pathVariable = super.getPathVariable(path);
	
		MultipartFile file = null;
		if (multipartRequest != null) {
			file = multipartRequest.getFile("file");
		}
		// Reached both when the request is not multipart and when it has no part named "file".
		if (file == null) {
			throw new ParamMissingException("file");
		}
		String deviceNumber = null;
		String query = request.getQuery("path");
		// A null or empty "path" query is rejected before the controller is called.
		if (TextUtils.isEmpty(query)) {
			throw new ParamMissingException("path");
		}
		// The query value is passed on as deviceNumber, and any throw during the conversion is
		// reported as ParamValidateException.
		try {
			deviceNumber = String.valueOf(query);
		} catch (Throwable e) {
			throw new ParamValidateException(e);
		}
		JsonBody result = ((FileController)mHost).uploadFile(file, deviceNumber);
		return new ObjectView(true, result);
	}
	
}
