/*
 * Feeds an ExpandableListView with product parameter groups: each group name in groupList keys a
 * list of RecycleViewItemData children in hashMap, and the type of each child's payload picks its
 * row layout. getChildType sorts children into parameter rows, certificate banners or an unknown
 * placeholder, and getChildView sends each child to a builder that inflates a view or reuses a
 * recycled one through its tagged holder. groupList and hashMap must agree: every listed group
 * name needs a non-null child list in the map before the list view asks for children. The
 * certificate builder stores the last bound banner in a field, and callers read it through
 * getConvenientBanner to start or stop its paging.
 */
package com.ixvolor.app.product_details.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.ixvolor.app.R;
import com.ixvolor.app.bean.RecycleViewItemData;
import com.ixvolor.app.product_details.bean.CertificationsBean;
import com.ixvolor.app.product_details.bean.ProductMainInfoBean;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.viewholders.NetworkImageHolderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParamsHintExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<String> groupList;
    private HashMap<String,ArrayList<RecycleViewItemData>> hashMap;
    private List<CertificationsBean> certificationsBeanList;
    /**
     * Banner of the most recently bound certificate row, overwritten by getCertificateView on each
     * such bind; null until one is bound or set from outside.
     */
    private ConvenientBanner convenientBanner;
    /**
     * One layout-params object shared by every certificate banner this adapter binds; it is built
     * on the first certificate bind.
     */
    private LinearLayout.LayoutParams layoutParams;
    private SpannableString spannableString;
    /**
     * Created once on first use and then reused for every hint row, so all hint rows share one
     * span instance.
     */
    private ForegroundColorSpan foregroundColorSpan;

    public ConvenientBanner getConvenientBanner() {
        return convenientBanner;
    }

    public void setConvenientBanner(ConvenientBanner convenientBanner) {
        this.convenientBanner = convenientBanner;
    }

    public ParamsHintExpandableAdapter(Context context){
        this.context=context;
    }


    public HashMap<String, ArrayList<RecycleViewItemData>> getHashMap() {
        return hashMap;
    }

    /**
     * Unlike setGroupList, this refreshes the list view at once.
     */
    public void setHashMap(HashMap<String, ArrayList<RecycleViewItemData>> hashMap) {
        this.hashMap = hashMap;
        this.notifyDataSetChanged();
    }

    public ArrayList<String> getGroupList() {
        return groupList;
    }

    /**
     * Does not call notifyDataSetChanged, so a new group list shows only once the adapter is
     * notified, for example by a later setHashMap.
     */
    public void setGroupList(ArrayList<String> groupList) {
        this.groupList = groupList;
    }

    public ParamsHintExpandableAdapter(Context context, ArrayList<String> groupList,
                                       HashMap<String, ArrayList<RecycleViewItemData>> hashMap) {
        this.groupList = groupList;
        this.context=context;
        this.hashMap=hashMap;
    }

    @Override
    public int getGroupCount() {
        // A null group list gives zero groups, so the list view then never asks for children or
        // hashMap.
        return groupList==null?0:groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Looks the group name up in hashMap; the map and the entry for every listed group must be
        // non-null here.
        return hashMap.get(groupList.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return hashMap.get(groupList.get(groupPosition)).get(childPosition);

    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so ids carry no meaning across data
        // changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position is returned, so children at the same index in different groups
        // share an id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getChildTypeCount() {
        // Must match the three branches of getChildView; the list view keeps a separate recycle
        // pool per type, so the convertView handed to each builder comes from a row of the same
        // type.
        return 3;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Child type 0 means a ParametersBean row and 1 means a List of certificates. Anything
        // else gives 2, which getChildView draws as the unknown-module layout.
        return hashMap.get(groupList.get(groupPosition)).get(childPosition).getT() instanceof ProductMainInfoBean.ParametersBean?0:
                (hashMap.get(groupList.get(groupPosition)).get(childPosition).getT() instanceof List?1:2);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Inflated with a null parent, so the layout's root attributes are not applied; the holder
        // is stored as the view's tag for reuse.
        GroupViewHolder groupViewHolder;
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.product_params_hint_group_item,null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.tvGroupName = (TextView) convertView.findViewById(R.id.tv_desc);
            groupViewHolder.ivRec=(ImageView) convertView.findViewById(R.id.iv_hint);
            convertView.setTag(groupViewHolder);
        }else{
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // The arrow is set on every bind because a recycled group view may still show the state of
        // the group it drew before.
        if (isExpanded){
            groupViewHolder.ivRec.setImageResource(R.drawable.up_arrow);
        }else{
            groupViewHolder.ivRec.setImageResource(R.drawable.rec);
        }


        groupViewHolder.tvGroupName.setText(groupList.get(groupPosition));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // The type decides which builder runs; each builder rechecks the payload type itself.
        int type = getChildType(groupPosition, childPosition);
        View retView;

        switch (type){
            case 0:
                retView = getStandardView(groupPosition, childPosition, convertView, parent);
                break;
            case 1:
                retView = getCertificateView(groupPosition, childPosition, convertView, parent);
                break;
            default:
                // Unknown payloads get a freshly inflated placeholder every time; convertView is
                // not reused here.
                retView = LayoutInflater.from(context).inflate(R.layout.item_module_unknown,parent,false);
                break;
        }
        return retView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupViewHolder{
        TextView tvGroupName;
        ImageView ivRec;
    }

    class ChildStandardViewHolder{
        TextView tvStandardName;
        TextView tvStandardDesc;
    }

    class ChildHintViewHolder{
        TextView tvHint;
    }
    /**
     * Holds the certificate list last handed to this banner, compared by reference in
     * getCertificateView to avoid reloading pages.
     */
    class ChildCertificateViewHolder{
        ConvenientBanner convenientBanner;
        List<CertificationsBean> certificationsBeanList;
    }

    /**
     * Maps each certification to its image URL in the same order; an empty list gives an empty
     * list of URLs.
     */
    private List<String> getCertificates(List<CertificationsBean> certificationsBeanList) {
        List<String> list=new ArrayList<>();
        for (CertificationsBean certificationsBean:certificationsBeanList){
           list.add(certificationsBean.getCertImageUrl());
        }
        return list;
    }

    /**
     * Builds a parameter row showing name and value; if the payload is not a ParametersBean,
     * convertView is returned unchanged.
     */
    private View getStandardView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {

        ChildStandardViewHolder childStandardViewHolder;

        if (hashMap.get(groupList.get(groupPosition)).get(childPosition).getT() instanceof ProductMainInfoBean.ParametersBean) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.product_params_child_item, parent, false);
                childStandardViewHolder = new ChildStandardViewHolder();
                childStandardViewHolder.tvStandardName = (TextView) convertView.findViewById(R.id.tv_name);
                childStandardViewHolder.tvStandardDesc = (TextView) convertView.findViewById(R.id.tv_desc);
                convertView.setTag(childStandardViewHolder);
            } else {
                childStandardViewHolder = (ChildStandardViewHolder) convertView.getTag();
            }

            ProductMainInfoBean.ParametersBean productParamsBean = (ProductMainInfoBean.ParametersBean) hashMap.get(groupList.get(groupPosition)).get(childPosition).getT();

            childStandardViewHolder.tvStandardName.setText(StringUtil.stringCheckout(productParamsBean.getParameterShowName()));
            childStandardViewHolder.tvStandardDesc.setText(StringUtil.stringCheckout(productParamsBean.getParameterValue()));

            // Only the last child of a group shows the divider
            if (childPosition == getChildrenCount(groupPosition) - 1) {
                // Both branches set visibility because a recycled row may have been the last one
                // before; with three children only position 2 shows the divider.
                convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.divider).setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    private View getHintView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {

        ChildHintViewHolder childHintViewHolder;

        if (hashMap.get(groupList.get(groupPosition)).get(childPosition).getT() instanceof String) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.product_hint_child_item, parent, false);
                childHintViewHolder = new ChildHintViewHolder();
                childHintViewHolder.tvHint = (TextView) convertView.findViewById(R.id.tv_desc);
                convertView.setTag(childHintViewHolder);
            } else {
                childHintViewHolder = (ChildHintViewHolder) convertView.getTag();
            }

            spannableString = new SpannableString((String) hashMap.get(groupList.get(groupPosition)).get(childPosition).getT());
            if (foregroundColorSpan == null) {
                foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#4a4a4a"));
            }
            spannableString.setSpan(foregroundColorSpan, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            childHintViewHolder.tvHint.setText(spannableString);
        }

        return convertView;
    }

    /**
     * Builds a banner row paging through certificate images; if the payload is not a List,
     * convertView is returned unchanged.
     */
    private View getCertificateView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {

        ChildCertificateViewHolder childCertificateViewHolder;

        if (hashMap.get(groupList.get(groupPosition)).get(childPosition).getT() instanceof List) {
            if (convertView == null) {
                // Inflated with a null parent, so the root's XML layout params are dropped; the
                // banner gets explicit params further down.
                convertView = LayoutInflater.from(context).inflate(R.layout.product_certificate_child_item, null);
                childCertificateViewHolder = new ChildCertificateViewHolder();
                childCertificateViewHolder.convenientBanner = (ConvenientBanner) convertView.findViewById(R.id.cb_certificate_banner);
                convertView.setTag(childCertificateViewHolder);
            } else {
                childCertificateViewHolder = (ChildCertificateViewHolder) convertView.getTag();
            }

            // Published through getConvenientBanner so the outer list can start and stop this
            // banner's paging as its row attaches and detaches.
            convenientBanner = childCertificateViewHolder.convenientBanner;

            // The certification list is read on every bind.
            certificationsBeanList = (List<CertificationsBean>) hashMap.get(groupList.get(groupPosition)).get(childPosition).getT();
            // The layout params are created once; later binds reuse the stored layout params
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Width is the screen width and height keeps a 375:334 ratio plus 5 pixels; for a
                // width of 1080, 1080 * 334 / 375 is 961 in integer division, so height is 966.
                layoutParams.width = Utils.getScreenWidth(context);
                layoutParams.height = (layoutParams.width * 334 / 375) + 5;
            }
            childCertificateViewHolder.convenientBanner.setLayoutParams(layoutParams);
            // Pages are set only when this banner does not already show this list, so a recycled
            // banner is not filled twice.
            if (childCertificateViewHolder.certificationsBeanList != certificationsBeanList) {
                childCertificateViewHolder.certificationsBeanList = certificationsBeanList;
                childCertificateViewHolder.convenientBanner
                        .setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                                      @Override
                                      public NetworkImageHolderView createHolder() {
                                          return new NetworkImageHolderView();
                                      }
                                  }, getCertificates(certificationsBeanList))
                        .setPageIndicator(new int[]{R.drawable.product_indicator_false, R.drawable.product_indicator_true});
                // Automatic paging starts only when new pages are set, turning every 3000 ms.
                childCertificateViewHolder.convenientBanner.startTurning(3000);
            }
            // With exactly one certificate the banner is told not to loop.
            if (certificationsBeanList.size() == 1) {
                childCertificateViewHolder.convenientBanner.setCanLoop(false);
            }
        }
        return convertView;
    }
}
