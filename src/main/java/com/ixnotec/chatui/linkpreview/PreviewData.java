package com.ixnotec.chatui.linkpreview;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.ixnotec.chat.AppResources;
import com.ixnotec.chat.components.ChatMessageAdapter;

/**
 * The model of a preview of a webpage where the link originates from.
 */
class PreviewData {

	private String title;
	private String description;
	private String imageUrl;

	/**
	 * Hides every preview view first, then shows the banner only if title, description or image
	 * URL is non-empty. Returns whether there is anything to bind.
	 */
	private boolean showIfContent(ChatMessageAdapter.AgentViewHolder viewHolder) {
		viewHolder.hideViews();
		boolean show = (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(description) || !TextUtils.isEmpty(imageUrl));
		if (show) {
			viewHolder.bannerLayout.setVisibility(View.VISIBLE);
		}
		return show;
	}

	/**
	 * Binds the description data to the specified view.
	 *
	 * @param viewHolder           The {@link ChatMessageAdapter.AgentViewHolder} instance
	 * @param description The description.
	 * @return always false.
	 */
	private boolean bindDescription(ChatMessageAdapter.AgentViewHolder viewHolder, String description) {
		// Cleared first so a reused holder never keeps an earlier description. When empty, the
		// view stays hidden from showIfContent.
		viewHolder.subtitleView.setText("");
		if (!TextUtils.isEmpty(description)) {
			viewHolder.subtitleView.setVisibility(View.VISIBLE);
			viewHolder.subtitleView.setText(description);
		}
		return false;
	}

	/**
	 * Loads and binds the image to the specified view.
	 *
	 * @param context   The context being used.
	 * @param viewHolder      The {@link ChatMessageAdapter.AgentViewHolder} instance
	 * @param imageUrl  The URL. If the URL is null or empty, nothing is loaded.
	 * @param listener  The callback listener.
	 * @return always false.
	 */
	private boolean bindImage(FragmentActivity context, ChatMessageAdapter.AgentViewHolder viewHolder, String imageUrl, final ImageLoadListener listener) {
		// With no URL the icon view stays hidden. Glide.with(context) ties the load to the
		// activity's lifecycle.
		if (!TextUtils.isEmpty(imageUrl)) {
			viewHolder.iconView.setVisibility(View.VISIBLE);
			Glide.with(context)
					.load(imageUrl)
					.listener(listener != null ? listener.listener : null)
					.placeholder(AppResources.Drawables.link_preview_image)
					.into(viewHolder.iconView);
		}
		return false;
	}

	/**
	 * Binds the title text to the view.
	 *
	 * @param viewHolder   The AgentViewHolder instance
	 * @param title The title.
	 * @return always true.
	 */
	private boolean bindTitle(ChatMessageAdapter.AgentViewHolder viewHolder, String title) {
		// Cleared first so a reused holder never keeps an earlier title.
		viewHolder.titleView.setText("");
		if (!TextUtils.isEmpty(title)) {
			viewHolder.titleView.setVisibility(View.VISIBLE);
			viewHolder.titleView.setText(title);
		}
		return true;
	}

	/**
	 * Gets the current description.
	 *
	 * @return The description, or null if the description is not set.
	 */

	public String getDescription () {
		return description;
	}

	/**
	 * Gets the current image url.
	 *
	 * @return The image url, or null if the image url is not set.
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Gets the current title.
	 *
	 * @return The title, or null if the title is not set.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the description.
	 * @param description the description.
	 */

	public void setDescription (String description) {
		this.description = description;
	}

	/**
	 * Sets the image url.
	 *
	 * @param imageUrl The image URL
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Sets the title.
	 *
	 * @param title The title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Binds this {@link PreviewData} instance to the layout.
	 *
	 * @param context      The context being used.
	 * @param viewHolder The view holder showing the preview.
	 * @param listener   The callback listener.
	 */
	void bind(FragmentActivity context, ChatMessageAdapter.AgentViewHolder viewHolder, final ImageLoadListener listener) {
		// showIfContent must run first because it hides every view. The bind calls then reveal
		// only the non-empty parts; their return values are not used.
		if (!showIfContent(viewHolder)) {
			return;
		}

		bindTitle(viewHolder, title);
		bindDescription(viewHolder, description);
		bindImage(context, viewHolder, imageUrl, listener);
	}

}
