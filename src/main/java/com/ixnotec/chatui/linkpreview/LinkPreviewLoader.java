/*
 * Fills a chat message's link preview either from a per-URL cache or, on a miss, by downloading
 * the page and extracting its title, description and image. load records in a shared weak map
 * which URL each view holder currently wants. The fetch callbacks check that map before touching a
 * holder, so a holder reused for another message never gets a stale preview. Results are cached
 * under the first URL requested even when redirects are followed, and every request goes through
 * one lazily created Volley queue.
 */
package com.ixnotec.chatui.linkpreview;

import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.logging.ChatLogger;
import app.preview.metadata.LinkPreview;

import app.net.http.RequestCallbacks;
import app.net.http.RequestFailure;
import app.net.http.ServerResponse;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixnotec.chat.components.ChatMessageAdapter;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class LinkPreviewLoader {


	private static final String TAG = "b";

	private AsyncTask<String, Void, PreviewData> task;

	/**
	 * Weak keys let view holders be garbage-collected. Each entry keeps only the latest URL
	 * requested for that holder, replacing earlier ones.
	 */
	private static final Map<ChatMessageAdapter.AgentViewHolder, String> boundUrls = new WeakHashMap<>();

	private static RequestQueue requestQueue;

	/**
	 * The queue is built from the application context so this static field does not hold an
	 * activity. The method is synchronized so two first calls cannot create two queues.
	 */
	private static synchronized RequestQueue getRequestQueue(FragmentActivity context) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return requestQueue;
	}

	private void startFetch(FragmentActivity context, final String url, ChatMessageAdapter.AgentViewHolder viewHolder, final ImageLoadListener listener){
		MetadataFetcher metadataFetcher = new MetadataFetcher(context, viewHolder, listener);
		metadataFetcher.fetch(url);
	}

	/**
	 * Cancels a preview link request.
	 *
	 * @return true if the request was canceled, false otherwise.
	 */
	public boolean cancelLoad() {
		if (task != null) {
			return task.cancel(true);
		}
		return false;
	}

	/**
	 * Load from cache or fetch.
	 *
	 * @param context        The activity.
	 * @param url            The url.
	 * @param listener       The listener implementation.
	 */
	public void load(final FragmentActivity context, final String url, ChatMessageAdapter.AgentViewHolder viewHolder, final ImageLoadListener listener) {
		boundUrls.put(viewHolder, url);
		// A cache hit binds at once on the calling thread. A miss first hides the holder's views
		// so a preview from its previous message does not show while loading.
		if (PreviewCache.getInstance().contains(url)) {
			ChatLogger.logDebug("from cache");
			PreviewData data = PreviewCache.getInstance().get(url);
			data.bind(context, viewHolder, listener);
		}
		else {
			ChatLogger.logDebug("from server");
			viewHolder.hideViews();
			startFetch(context, url, viewHolder, listener);
		}
	}

	/**
	 * Fetches the page metadata for a link preview.
	 */
	private class MetadataFetcher {

		private final String TAG = MetadataFetcher.class.getSimpleName();

		private final FragmentActivity activity;

		private WeakReference<ChatMessageAdapter.AgentViewHolder> viewHolderRef;

		private ImageLoadListener listener;

		private String url;

		public MetadataFetcher(FragmentActivity contextParam, ChatMessageAdapter.AgentViewHolder viewHolderParam, ImageLoadListener listenerParam) {
			this.activity = contextParam;
			this.viewHolderRef = new WeakReference<>(viewHolderParam);
			this.listener = listenerParam;
		}

		public void fetch (final String urlParam) {

			// Only the first call sets url. A redirect calls fetch again on the same fetcher, so
			// url keeps the link the holder asked for while urlParam becomes the new location.
			if (this.url == null) {
				url = urlParam;
			}

			StringRequest request = new StringRequest(urlParam, new RequestCallbacks.SuccessListener< String >(){
				@Override
				public void onResponse(String response) {

					// The metadata is parsed against the address actually fetched, which after a
					// redirect is the Location value.
					LinkPreview linkPreview = new LinkPreview(urlParam);
					HashMap res = linkPreview.fetchMetadataFor(response);

					ChatMessageAdapter.AgentViewHolder holder = viewHolderRef.get();
					// If the holder has since been bound to a different URL, it is dropped here,
					// but the result is still cached below.
					if (holder != null && !url.equals(boundUrls.get(holder))) {
						holder = null;
					}

					if (res != null) {
						PreviewData data = new PreviewData();
						data.setTitle((String) res.get("title"));
						data.setDescription((String) res.get("desc"));
						data.setImageUrl((String) res.get("image"));

						// The data is cached under the original link so later load calls for that
						// link hit the cache.
						PreviewCache.getInstance().put(url, data);

						if (holder != null) {
							Log.i(TAG, "@@@ Setting ui");
							data.bind(activity, holder, listener);
						}
					}
					else if (holder != null) {
						holder.hideViews();
					}
				}
			}, new RequestCallbacks.FailureListener() {
				@Override
				public void onFailure(RequestFailure error) {
					try {

						ServerResponse mNetworkResponse = error.networkResponse;
						switch (mNetworkResponse.statusCode) {
							case HttpURLConnection.HTTP_MOVED_PERM:
							case HttpURLConnection.HTTP_MOVED_TEMP:
							case HttpURLConnection.HTTP_SEE_OTHER:
								// Follow the redirect with a new request
								String mLocation = mNetworkResponse.headers.get("Location");
								Log.d(TAG, "Location: " + mLocation);
								// This recurses on the same fetcher, so viewHolderRef, listener
								// and url carry over to the redirected request.
								fetch(mLocation);
								return;
							default:
								ChatMessageAdapter.AgentViewHolder viewHolder = viewHolderRef.get();
									// The views are hidden only if the holder still wants this
									// link.
									if (viewHolder != null && url.equals(boundUrls.get(viewHolder))) {
										viewHolder.hideViews();
									}
						}
					} catch (NullPointerException e) {
						Log.i(TAG, e.getLocalizedMessage());
					}
				}
			});
			// All fetches share one Volley request queue.
			getRequestQueue(activity).add(request);
		}

	}
}
