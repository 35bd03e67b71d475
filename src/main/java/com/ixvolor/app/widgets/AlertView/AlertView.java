/*
 * Builds the whole view tree once, in the constructor: a dimmed full-screen FrameLayout holding a
 * white vertical panel with the optional title and message, a ListView of button labels and an
 * optional cancel row. show() attaches that root to the activity's content view and dismiss()
 * detaches it. isShowing() reads attachment from the root's parent, so repeated show or dismiss
 * calls do nothing. Button taps go through click(), which notifies the listener and then
 * dismisses.
 */
package com.ixvolor.app.widgets.AlertView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A dialog (Alert, centred) or action sheet (ActionSheet, at the bottom) laid over the activity's content:
 * title, message, the destructive then the other buttons, and the cancel button last. A click reports the
 * button's position (destructive buttons first from 0, then the others; cancel is CANCELPOSITION) and closes
 * the view. It is a view of the activity, not a window, so the back key still reaches the activity.
 */
public class AlertView {

	public enum Style {
		ActionSheet, Alert
	}

	public static final int CANCELPOSITION = -1;

	private static final int DESTRUCTIVE_COLOR = Color.parseColor("#e53935");
	private static final int TEXT_COLOR = Color.parseColor("#333333");

	private final Context context;
	private final OnItemClickListener onItemClickListener;
	private final FrameLayout rootView;
	private TextView tvTitle;
	private final ArrayAdapter<String> adapter;
	/**
	 * Starts false, so a backdrop tap does nothing until setCancelable(true) is called.
	 */
	private boolean cancelable;

	public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
			Context context, Style style, OnItemClickListener onItemClickListener) {
		this.context = context;
		this.onItemClickListener = onItemClickListener;
		// Taken before the two arrays are merged so the adapter knows how many leading rows are
		// destructive; e.g. 1 destructive and 2 others gives row 0 in DESTRUCTIVE_COLOR and rows 1
		// and 2 in TEXT_COLOR.
		final int destructiveCount = destructive == null ? 0 : destructive.length;
		List<String> items = new ArrayList<>();
		if (destructive != null) {
			items.addAll(Arrays.asList(destructive));
		}
		if (others != null) {
			items.addAll(Arrays.asList(others));
		}

		rootView = new FrameLayout(context);
		rootView.setBackgroundColor(Color.parseColor("#80000000"));
		// A close through the backdrop does not call the listener, so no position is reported for
		// it.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelable) {
					dismiss();
				}
			}
		});

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		// The panel consumes its own taps, so they never fall through to the backdrop's dismiss
		// listener.
		panel.setClickable(true);
		// Alert centres the panel with 40dp side margins; ActionSheet pins it full-width to the
		// bottom.
		FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, style == Style.Alert ? Gravity.CENTER : Gravity.BOTTOM);
		if (style == Style.Alert) {
			panelParams.leftMargin = panelParams.rightMargin = dp(40);
		}
		rootView.addView(panel, panelParams);

		if (title != null) {
			tvTitle = text(title, 17, TEXT_COLOR);
			panel.addView(tvTitle);
		}
		if (msg != null) {
			panel.addView(text(msg, 15, Color.GRAY));
		}

		// Rows keep the order built above, so the list position passed to click() is the reported
		// button index.
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The cast holds because simple_list_item_1 is a single TextView; gravity and
				// colour are set on every bind because a recycled row may last have shown a
				// destructive label.
				TextView item = (TextView) super.getView(position, convertView, parent);
				item.setGravity(Gravity.CENTER);
				item.setTextColor(position < destructiveCount ? DESTRUCTIVE_COLOR : TEXT_COLOR);
				return item;
			}
		};
		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				click(position);
			}
		});
		panel.addView(listView);

		// Without a cancel label there is no cancel row, and CANCELPOSITION is never reported.
		if (cancel != null) {
			TextView tvCancel = text(cancel, 16, TEXT_COLOR);
			tvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					click(CANCELPOSITION);
				}
			});
			panel.addView(tvCancel);
		}
	}

	/**
	 * Shared builder for the title, message and cancel rows: centred text at least 48dp tall with
	 * 16dp side and 8dp top and bottom padding.
	 */
	private TextView text(String text, int sizeSp, int color) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		textView.setTextColor(color);
		textView.setGravity(Gravity.CENTER);
		textView.setMinHeight(dp(48));
		textView.setPadding(dp(16), dp(8), dp(16), dp(8));
		return textView;
	}

	/**
	 * Converts dp to pixels for this display and truncates; e.g. 40dp at density 2.0 gives 80px.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * The listener runs before dismiss, so during the callback the view is still attached.
	 */
	private void click(int position) {
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(this, position);
		}
		dismiss();
	}

	/**
	 * The context must be an Activity or the cast fails; while attached, a second call returns at
	 * once, since a view can have only one parent.
	 */
	public void show() {
		if (isShowing()) {
			return;
		}
		ViewGroup content = (ViewGroup) ((Activity) context).getWindow().getDecorView()
				.findViewById(android.R.id.content);
		content.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Does nothing when not attached, so it may be called more than once.
	 */
	public void dismiss() {
		if (isShowing()) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
	}

	public boolean isShowing() {
		return rootView.getParent() != null;
	}

	/** Whether a tap outside the buttons closes the view. */
	public AlertView setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	/**
	 * colorRes is a colour resource id, resolved through ContextCompat; with no title this does
	 * nothing.
	 */
	public void setTitleSizeAndColor(int sizeSp, int colorRes) {
		if (tvTitle != null) {
			tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
			tvTitle.setTextColor(ContextCompat.getColor(context, colorRes));
		}
	}

	/**
	 * Rows are the destructive labels followed by the others; cancel is not among them.
	 */
	public ListAdapter getAdapter() {
		return adapter;
	}
}
