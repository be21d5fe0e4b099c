/*
 * Serves the "/" route by calling PageController.index with the response and returning the
 * resulting string body inside an ObjectView. It first gathers request data: the Android context
 * and message converter from named attributes, the multipart view of the request, the body when
 * the method allows one, and the path variables for the current path. After that it delegates to
 * the host.
 */
package com.drarotor.androidtcu.andserver.controller;

import com.yanzhenjie.andserver.Context;
import com.yanzhenjie.andserver.framework.MessageConverter;
import com.yanzhenjie.andserver.framework.body.StringBody;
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
import com.yanzhenjie.andserver.http.multipart.MultipartRequest;

import java.util.Map;

public final class PageControllerIndexHandler extends MappingHandler {

    /**
     * Holds the host passed to the superclass. onHandle casts it to PageController, so a different
     * host type fails only at request time.
     */
    public Object mHost;

	/**
	 * PageController.
	 *
	 * @param host target.
	 * @param mapping Mapping.
	 * @param addition addition.
	 * @param crossOrigin Cross origin.
	 */
	public PageControllerIndexHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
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
		// A converter attribute that is missing or of another type leaves messageConverter null
		// instead of throwing.
		if (converter != null) {
			if (converter instanceof MessageConverter) {
				messageConverter = (MessageConverter) converter;
			}
		}
		MultipartRequest multipartRequest = null;
		if (request instanceof MultipartRequest) {
			multipartRequest = (MultipartRequest) request;
		}
		RequestBody body = null;
		// The body is read only for methods that allow one. GET, the only method mapped to "/",
		// leaves it null.
		if (method.allowBody()) {
			body = request.getBody();
		}
		Map<String, String> pathVariable = super.getPathVariable(path);
	
		// The controller receives the response object as well, so it can act on the response
		// alongside the body it returns.
		StringBody result = ((PageController)mHost).index(response);
		return new ObjectView(true, result);
	}
	
}
