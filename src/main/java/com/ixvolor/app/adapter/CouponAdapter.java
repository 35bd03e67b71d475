/*
 * Shows a RecyclerView list of coupon rows, each drawn as a header row, a coupon row or a
 * code-entry row according to the view type stored on its bean. onCreateViewHolder inflates a
 * layout for each type, and onBindViewHolder colours each coupon by state, ticks the checkbox at
 * checkedPosition and passes clicks to listeners the host sets. The list, checkedPosition and
 * canChoose are held by the adapter and read at every bind, so changing them only shows on screen
 * once the rows are rebound. Binding the row fourth from the end asks the host to load more.
 */
package com.ixvolor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.activity.CouponStoreActivity;
import com.ixvolor.app.bean.CouponBean;
import com.ixvolor.app.widgets.smoothcheckbox.SmoothCheckBox;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter {

	public static final int VIEWTYPE_COUPON = 0;
	public static final int VIEWTYPE_HEADER = 1;
	public static final int VIEWTYPE_GETCOUPON = 2;

	/**
	 * Public switch for the load-more callback; the host sets it false when there is nothing more
	 * to fetch.
	 */
	public boolean canLoadMore = true;

	private Context context;
	private List<CouponBean.CouponListBean> list;
	private OnItemClickListener onItemClickListener;
	private OnGetCouponButtonClickListener onGetCouponButtonClickListener;
	private OnLoadMoreListener onLoadMoreListener;

	/**
	 * Position whose checkbox is drawn ticked; a value that matches no row, such as -1, leaves
	 * every checkbox unticked.
	 */
	private int checkedPosition;
	/**
	 * Turns on selection mode: checkboxes are shown, the "use" button is hidden and coupons that
	 * are not usable are greyed out.
	 */
	private boolean canChoose;

	public  CouponAdapter(Context context, List<CouponBean.CouponListBean> list, int checkedPosition, boolean canChoose) {
		this.context = context;
		this.list = list;
		this.checkedPosition = checkedPosition;
		this.canChoose = canChoose;
	}

	@Override
	public int  getItemViewType(int position) {
		// The type comes from each bean, so the order of the list decides where the header and
		// code-entry rows appear.
		return list == null ? VIEWTYPE_COUPON : list.get(position).getViewType();
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an item's id changes whenever items above it are
		// inserted or removed.
		return position;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder ;
		if (viewType == VIEWTYPE_HEADER) {
			View header = LayoutInflater.from(context).inflate(R.layout.item_coupon_header, parent, false);
			holder = new NotUseCouponViewHolder(header);
		} else if (viewType == VIEWTYPE_COUPON) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false);
			holder = new CouponViewHolder(view, VIEWTYPE_COUPON);
		} else if (viewType == VIEWTYPE_GETCOUPON) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_get_coupon, parent, false);
			holder = new GetCouponViewHolder(view);
		} else {
			// Any type not handled above gets a placeholder layout, inflated without a parent, so
			// the root's layout params from the XML are not applied.
			holder = new ModulesAdapter.DefaultViewHolder(LayoutInflater.from(context).inflate(R.layout.item_module_unknown, null));
		}
		return holder;
	}

	@Override
	public int getItemCount() {
		// A null list gives zero rows, so the binding code that indexes the list is never reached
		// in that case.
		return list == null ? 0 : list.size();
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof CouponViewHolder) {
			// Branch order sets the style: used is checked first, then expired, then not usable
			// (this one only in selection mode). Each of these greys all the text and hides the
			// "use" button. Any other coupon, including one that is not usable outside selection
			// mode, gets the normal colours.
			if (getItemViewType(position) == VIEWTYPE_COUPON) {
				//如果已使用
				if (list.get(position).isUsed()) {
					((CouponViewHolder) holder).tvCouponLimitDesc.setTextColor(context.getResources().getColor(R.color.text_clr_normal));
					((CouponViewHolder) holder).tvCouponEffective.setTextColor(context.getResources().getColor(R.color.text_clr_normal));
					((CouponViewHolder) holder).tvCouponDeduction.setTextColor(context.getResources().getColor(R.color.text_clr_normal));
					((CouponViewHolder) holder).tvCouponTitle.setTextColor(context.getResources().getColor(R.color.text_clr_normal));
					((CouponViewHolder) holder).tvCouponYuan.setTextColor(context.getResources().getColor(R.color.text_clr_normal));
					((CouponViewHolder) holder).tvCouponUse.setVisibility(View.GONE);
					//如果已过期
				} else if (list.get(position).isExpired()) {
					((CouponViewHolder) holder).tvCouponLimitDesc.setTextColor(context.getResources().getColor(R.color.text_clr_normal));
					((CouponViewHolder) holder).tvCouponEffective.setTextColor(context.getResources().getColor(R.color.text_clr_normal));
					((CouponViewHolder) holder).tvCouponDeduction.setTextColor(context.getResources().getColor(R.color.text_clr_normal));
					((CouponViewHolder) holder).tvCouponTitle.setTextColor(context.getResources().getColor(R.color.text_clr_normal));
					((CouponViewHolder) holder).tvCouponYuan.setTextColor(context.getResources().getColor(R.color.text_clr_normal));
					((CouponViewHolder) holder).tvCouponUse.setVisibility(View.GONE);
					//不可用
				} else if (!list.get(position).isCanUsed() && canChoose) {
					((CouponViewHolder) holder).tvCouponLimitDesc.setTextColor(context.getResources().getColor(R.color.text_clr_normal));
					((CouponViewHolder) holder).tvCouponEffective.setTextColor(context.getResources().getColor(R.color.text_clr_normal));
					((CouponViewHolder) holder).tvCouponDeduction.setTextColor(context.getResources().getColor(R.color.text_clr_normal));
					((CouponViewHolder) holder).tvCouponTitle.setTextColor(context.getResources().getColor(R.color.text_clr_normal));
					((CouponViewHolder) holder).tvCouponYuan.setTextColor(context.getResources().getColor(R.color.text_clr_normal));
					((CouponViewHolder) holder).tvCouponUse.setVisibility(View.GONE);
				} else {
					((CouponViewHolder) holder).tvCouponLimitDesc.setTextColor(Color.parseColor("#FF7070"));
					((CouponViewHolder) holder).tvCouponEffective.setTextColor(context.getResources().getColor(R.color.base_text_color));
					((CouponViewHolder) holder).tvCouponDeduction.setTextColor(Color.BLACK);
					((CouponViewHolder) holder).tvCouponTitle.setTextColor(Color.BLACK);
					((CouponViewHolder) holder).tvCouponYuan.setTextColor(Color.BLACK);
					// Outside selection mode the "use" button is shown and opens the store page
					// for this coupon.
					if (canChoose) {
						((CouponViewHolder) holder).tvCouponUse.setVisibility(View.GONE);
					} else {
						((CouponViewHolder) holder).tvCouponUse.setVisibility(View.VISIBLE);
						((CouponViewHolder) holder).tvCouponUse.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								//打开该优惠券的商品页
								Intent intent = new Intent();
								intent.setClass(context, CouponStoreActivity.class);
								// The extras hold the coupon's id and title, looked up with the
								// position that was captured at bind time.
								intent.putExtra("couponId", list.get(position).getId());
								intent.putExtra("title", list.get(position).getTitle());
								context.startActivity(intent);

							}
						});
					}
				}
				//设置限制的描述
				((CouponViewHolder) holder).tvCouponLimitDesc.setText("" + list.get(position).getLimitDesc());
				//设置点击事件
				((CouponViewHolder) holder).scbCouponChoose.setOnCheckedChangeListener(null);
				((CouponViewHolder) holder).scbCouponChoose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Tapping the checkbox reports the same position as tapping the row. The
						// adapter does not change checkedPosition itself, so the host has to call
						// setCheckedPosition and refresh the rows.
						if (onItemClickListener != null) {
							onItemClickListener.onClick(position);
						}
					}
				});
				// The checkbox is visible only in selection mode, but it is always bound and its
				// ticked state always set.
				if (canChoose) {
					((CouponViewHolder) holder).scbCouponChoose.setVisibility(View.VISIBLE);
				} else {
					((CouponViewHolder) holder).scbCouponChoose.setVisibility(View.GONE);
				}
				// Only the row matching checkedPosition is ticked. For example, with
				// checkedPosition 2 a rebound row 2 is ticked and rebound rows 0 and 1 are
				// cleared.
				if (checkedPosition == position) {
					((CouponViewHolder) holder).scbCouponChoose.setChecked(true);
				} else {
					((CouponViewHolder) holder).scbCouponChoose.setChecked(false);
				}
				// The tag is visible only for status 0. Its text is set again below for every
				// status, but the visibility chosen here stays.
				if (list.get(position).getStatus() == 0) {
					((CouponViewHolder) holder).tvCouponTag.setText(list.get(position).getStatusDesc());
					((CouponViewHolder) holder).tvCouponTag.setVisibility(View.VISIBLE);
				} else {
					((CouponViewHolder) holder).tvCouponTag.setVisibility(View.GONE);
				}
				((CouponViewHolder) holder).tvCouponDeduction.setText("" + list.get(position).getDeduction());
				((CouponViewHolder) holder).tvCouponTitle.setText("" + list.get(position).getTitle());
				((CouponViewHolder) holder).tvCouponEffective.setText(list.get(position).getEffectiveFrom() + "至" + list.get(position).getEffectiveTo());
				((CouponViewHolder) holder).tvCouponTag.setText("" + list.get(position).getStatusDesc());
				if (list.get(position).isCanUsed()) {

				}
			}
			// A tap anywhere on a coupon row reports its position, just like the checkbox.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (onItemClickListener != null) {
						onItemClickListener.onClick(position);
					}
				}
			});
		} else if (holder instanceof GetCouponViewHolder) {
			((GetCouponViewHolder) holder).editText.setText("");
			((GetCouponViewHolder) holder).tvGetCoupon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The code is read when the button is tapped and trimmed, so blank input
					// reaches the listener as an empty string. The field is cleared at each bind
					// so a recycled row does not keep old text.
					if (onGetCouponButtonClickListener != null) {
						String code = ((GetCouponViewHolder) holder).editText.getText().toString().trim();
						onGetCouponButtonClickListener.onClick(code);
					}
				}
			});
		} else if (holder instanceof NotUseCouponViewHolder) {
			// The header row reports its position too, so the listener has to tell it apart by
			// position or by view type.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (onItemClickListener != null) {
						onItemClickListener.onClick(position);
					}
				}
			});
		}
		// Fires only when the bound position is exactly size minus 4. With 20 items that is
		// position 16. With fewer than 4 items the target is negative and it never fires. It fires
		// again each time that row is rebound while canLoadMore stays true.
		if (canLoadMore && (position == list.size() - 4) && onLoadMoreListener != null) {
			onLoadMoreListener.onLoadMore();
		}
	}

	public int getCheckedPosition() {
		return checkedPosition;
	}

	/**
	 * Only stores the value; no notify is sent, so the caller has to refresh the affected rows.
	 */
	public void setCheckedPosition(int checkedPosition) {
		this.checkedPosition = checkedPosition;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setOnGetCouponButtonClickListener(OnGetCouponButtonClickListener onGetCouponButtonClickListener) {
		this.onGetCouponButtonClickListener = onGetCouponButtonClickListener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}


	/**
	 * Receives adapter positions from coupon rows, their checkboxes and the header row.
	 */
	public interface OnItemClickListener {
		void onClick(int position);
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * Receives the trimmed text from the code-entry field.
	 */
	public interface OnGetCouponButtonClickListener {
		void onClick(String code);
	}


	/**
	 * Holds no child views; its only binding is the row click listener.
	 */
	public class NotUseCouponViewHolder extends RecyclerView.ViewHolder {
		public NotUseCouponViewHolder(View itemView) {
			super(itemView);
		}
	}

	public class GetCouponViewHolder extends RecyclerView.ViewHolder {
		private EditText editText;
		private TextView tvGetCoupon;
		public GetCouponViewHolder(View itemView) {
			super(itemView);
			editText = (EditText) itemView.findViewById(R.id.et_getcoupon);
			tvGetCoupon = (TextView) itemView.findViewById(R.id.tv_getcoupon);
		}
	}

	public class CouponViewHolder extends RecyclerView.ViewHolder {
		private TextView tvCouponDeduction;
		private TextView tvCouponTitle;
		private TextView tvCouponLimitDesc;
		private TextView tvCouponEffective;
		private TextView tvCouponYuan;
		private SmoothCheckBox scbCouponChoose;
		private TextView tvCouponUse;
		private TextView tvCouponTag;

		/**
		 * Child views are looked up only for VIEWTYPE_COUPON; any other type leaves every field
		 * null.
		 */
		public CouponViewHolder(View itemView, int itemType) {
			super(itemView);
			if (itemType == VIEWTYPE_COUPON) {
				tvCouponDeduction = (TextView) itemView.findViewById(R.id.tv_coupon_deduction);
				tvCouponTitle = (TextView) itemView.findViewById(R.id.tv_coupon_title);
				tvCouponLimitDesc = (TextView) itemView.findViewById(R.id.tv_coupon_limit_desc);
				tvCouponEffective = (TextView) itemView.findViewById(R.id.tv_coupon_effective);
				tvCouponYuan = (TextView) itemView.findViewById(R.id.tv_coupon_yuan);
				scbCouponChoose = (SmoothCheckBox) itemView.findViewById(R.id.scb_coupon_choose);
				tvCouponUse = (TextView) itemView.findViewById(R.id.tv_coupon_use_now);
				tvCouponTag = (TextView) itemView.findViewById(R.id.tv_coupon_tag);
			}
		}
	}
}
