/*
 * Shows one carousel image and opens a web page when it is tapped. onCreateView builds a bare
 * ImageView and asks the app-wide image loader for src, passing this class's name as the loader's
 * second argument, and the callback sets the drawable once it is loaded. onClick reads the same
 * arguments to choose what HomeWebView opens.
 */
package cn.com.telvotix.choosecar;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.util.AsyncImageLoader;
import cn.com.telvotix.util.Util;
import cn.com.telvotix.widget.HomeWebView;

import org.apache.commons.lang.StringUtils;

/**
 * 轮播图的一页。Arguments: src (image); type 2 (a series picture) with car_series and series_id
 * opens the series' pictures; otherwise url, title, content, share_flg, need_login and an optional
 * dealer open the page of the ad.
 */
public class AdFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built in code and captured by the callback, so the drawable lands on this
		// ImageView whenever it arrives.
		final ImageView imageView = new ImageView(getActivity());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setOnClickListener(this);
		((GlobalVariable) getActivity().getApplication()).getAsyncImageLoader().loadDrawable(
				getArguments().getString("src"), getClass().getName(), new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable) {
						imageView.setImageDrawable(imageDrawable);
					}
				});
		return imageView;
	}

	@Override
	public void onClick(View v) {
		Bundle args = getArguments();
		GlobalVariable gv = (GlobalVariable) getActivity().getApplication();
		Intent it = new Intent(getActivity(), HomeWebView.class);
		// A type 2 ad builds its url from the series pictures base plus series_id and skips both
		// the login check and the blank url check of the other branch.
		if (args.getInt("type") == 2) {
			it.putExtra("title", args.getString("car_series"));
			it.putExtra("url", gv.getSeriesPicsURL() + args.getString("series_id"));
		} else {
			// Login is checked only when need_login is set; if Util.checkAnony returns false, the
			// page is not opened.
			if (args.getBoolean("need_login") && !Util.checkAnony(getActivity(), null)) {
				return;
			}
			// A blank url means the ad has no page, so the tap does nothing.
			if (StringUtils.isBlank(args.getString("url"))) {
				return;
			}
			// Every argument is copied, so the web page gets url, title and the rest under the
			// same keys, and img_url adds the image source.
			it.putExtras(args);
			it.putExtra("img_url", args.getString("src"));
		}
		startActivity(it);
	}

}
