/*
 * Drives the app's GsonRequest and MultiPartRequest directly on Volley queues against the test
 * server, without going through HttpExecutor. Parsed replies and errors arrive through the Volley
 * listeners handed to each request. RequestStatusEvents posted on the default EventBus land in a
 * registered listener. Each test checks three things: the parsed reply, that the end-success event
 * carries the same RequestParams object passed in, and what the server recorded. For the server
 * side that means method, form fields and custom headers, plus the multipart content type and file
 * name for the upload.
 */
package com.rennevan.visit.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.k;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.http.responseBean.HospitalListResponseBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import common.http.api.config.ApiUrls;
import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/** The app's request pieces against the backend stand-in: a form POST (J66 hospital list) and an upload (J5 avatar). */
@RunWith(RobolectricTestRunner.class)
public class VolleyRequestsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Collects the request status events, as the screens' onEventMainThread does. */
	public static class StatusListener {
		/**
		 * Filled on the main thread by EventBus and read by the idle loops below.
		 */
		public final List<RequestStatusEvent> events = new ArrayList<RequestStatusEvent>();

		public void onEventMainThread(RequestStatusEvent event) {
			events.add(event);
		}
	}

	private final StatusListener listener = new StatusListener();
	/**
	 * Typed as Object because each test parses into its own bean type; the tests cast index 0.
	 */
	private final List<Object> replies = new ArrayList<Object>();
	private final List<VolleyError> errors = new ArrayList<VolleyError>();

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void register() {
		TestServer.clearRequests();
		EventBus.getDefault().register(listener);
	}

	@After
	public void unregister() {
		// Unregisters, so this instance's listener stops collecting events posted in later tests.
		EventBus.getDefault().unregister(listener);
	}

	private <T> Response.Listener<T> onReply() {
		return new Response.Listener<T>() {
			@Override
			public void onResponse(T response) {
				replies.add(response);
			}
		};
	}

	private final Response.ErrorListener onError = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			errors.add(error);
		}
	};

	/**
	 * Arguments alternate key and value: map("a", "1", "b", "2") gives {a=1, b=2}. A repeated key
	 * keeps its last value, and an odd count throws ArrayIndexOutOfBoundsException on the missing
	 * value.
	 */
	private static Map<String, String> map(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	private void awaitReplyAndEndEvent() {
		// Wakes on either a reply or an error, so a failed request ends the wait early and the
		// next assertion prints the error instead of timing out.
		assertTrue("no reply", TestServer.idleUntil(() -> !replies.isEmpty() || !errors.isEmpty(), 10000));
		assertTrue("request failed: " + errors, errors.isEmpty());
		// The status event is awaited on its own, up to 2 s after the callback, since it may
		// arrive after it.
		assertTrue("no end event", TestServer.idleUntil(() -> !listener.events.isEmpty(), 2000));
	}

	@Test
	public void gsonRequestPostsFormAndHeadersParsesReplyAndPostsEndSuccess() {
		RequestParams params = new RequestParams();
		params.url = ApiUrls.HOSPITAL_LIST_URL;
		params.method = Request.Method.POST;
		// The keyword holds a space and Chinese characters, so the form comparison below checks
		// that both survive encoding and decoding.
		GsonRequest<HospitalListResponseBean> request = new GsonRequest<HospitalListResponseBean>(Request.Method.POST,
				ApiUrls.HOSPITAL_LIST_URL, map("page", "1", "keyword", "中医 院"), HospitalListResponseBean.class,
				this.<HospitalListResponseBean>onReply(), onError, params);
		request.setHeaders(map("token", "t-1", "clientid", "c-9"));
		RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
		queue.add(request);

		awaitReplyAndEndEvent();
		HospitalListResponseBean reply = (HospitalListResponseBean) replies.get(0);
		assertEquals(0, reply.status);
		assertEquals("hospitals", reply.statusText);
		// The first recorded event is already the end-success one, with no start event ahead of
		// it.
		RequestStatusEvent event = listener.events.get(0);
		assertEquals(RequestStatusEvent.STATUS_REQUEST_END_SUCCESS, event.requestStatus);
		assertSame(params, event.requestParams);

		RecordedRequest sent = TestServer.lastRequest("/zauth/hospital/list");
		assertEquals("POST", sent.method);
		assertEquals(map("page", "1", "keyword", "中医 院"), sent.form);
		assertEquals("t-1", sent.header("token"));
		assertEquals("c-9", sent.header("clientid"));
		// Stops the queue's dispatcher threads once the checks have passed.
		queue.stop();
	}

	@Test
	public void multiPartRequestUploadsFileAndFieldsThroughUploadStack() throws Exception {
		// TemporaryFolder deletes this file after the test.
		File photo = tmp.newFile("avatar.jpg");
		Files.write(photo.toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 });
		RequestParams params = new RequestParams();
		params.url = ApiUrls.UPLOAD_AVATAR_URL;
		MultiPartRequest<NewBaseResponseBean> request = new MultiPartRequest<NewBaseResponseBean>(Request.Method.POST,
				ApiUrls.UPLOAD_AVATAR_URL, photo, map("uid", "42", "name", "张三"), NewBaseResponseBean.class,
				this.<NewBaseResponseBean>onReply(), onError, params);
		request.setHeaders(map("token", "t-2"));
		RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication(), new k());
		queue.add(request);

		awaitReplyAndEndEvent();
		assertEquals("avatar saved", ((NewBaseResponseBean) replies.get(0)).statusText);
		assertEquals(RequestStatusEvent.STATUS_REQUEST_END_SUCCESS, listener.events.get(0).requestStatus);
		assertSame(params, listener.events.get(0).requestParams);

		RecordedRequest sent = TestServer.lastRequest("/zauth/upload/avatar");
		assertTrue(sent.header("content-type").startsWith("multipart/form-data"));
		// The text fields travel as multipart parts beside the file, and the server parses them
		// into the same form map.
		assertEquals(map("uid", "42", "name", "张三"), sent.form);
		// The part's file name is the local file's name, avatar.jpg.
		assertEquals(Collections.singletonList("avatar.jpg"), sent.fileNames);
		assertEquals("t-2", sent.header("token"));
		queue.stop();
	}
}
