/*
 * Renders a topic detail page as a RecyclerView whose rows are the inner lists of contentlist,
 * each row's view type taken from its first module. onCreateViewHolder picks one of five holder
 * classes by that type, and onBindViewHolder fills it from the row list or from adapter state. The
 * caller supplies the topic's comments through setCommentsListBean and a products adapter through
 * the constructor. The description row records topicId, which the comment row's "more" link later
 * sends to the comment page. Tapping the column name, a tag or "more" starts another activity.
 */
package com.ixvolor.app.topic_module.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvolor.app.R;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.topic_module.activity.ContentTopicsActivity;
import com.ixvolor.app.topic_module.activity.TopicCommentActivity;
import com.ixvolor.app.topic_module.activity.TopicsActivity;
import com.ixvolor.app.topic_module.bean.CommentsListBean;
import com.ixvolor.app.topic_module.bean.ContentTopicDescBean;
import com.ixvolor.app.topic_module.bean.ContentTopicTagsBean;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.TimeUtils;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.WDDraweeController;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ContentTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static int TYPE_DESC = 5;//专题的文字描述
    /**
     * Has no layout of its own: onCreateViewHolder gives it the same image-text holder as TYPE_TI.
     */
    public static int TYPE_PRO = 0;
    public static int TYPE_TI = 1;//专题的图文
    public static int TYPE_TAGS = 2;//专题的关联标签
    public static int TYPE_COMMENTS = 3;//专题的评论
    public static int TYPE_PRODUCTS = 4;//专题的关联产品列表

    private Context context;
    private ContentTopicProductsAdapter contentTopicProductsAdapter;
    /**
     * Outer list is the page's rows; each inner list holds the modules of one row, and the row's
     * type is read from its first element.
     */
    List<List<ModulesBean>> contentlist = new ArrayList<>();
    private CommentsListBean commentsListBean;
    /**
     * Set to the comment row's adapter position each time that row binds, so a caller can refresh
     * just that row through getNeedRefreshposition.
     */
    private int needRefreshposition = 0;
    /**
     * Overwritten from commentsListBean on every comment bind, so a value given through setTotal
     * lasts only until the comment row next binds.
     */
    private int total;

    public boolean isAllowComment() {
        return allowComment;
    }

    public void setAllowComment(boolean allowComment) {
        this.allowComment = allowComment;
    }

    public int getNeedRefreshposition() {
        return needRefreshposition;
    }

    public CommentsListBean getCommentsListBean() {
        return commentsListBean;
    }

    public void setCommentsListBean(CommentsListBean commentsListBean) {
        this.commentsListBean = commentsListBean;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Only swaps the reference; a notify call is still needed for rows to redraw, and a new tag
     * row list is not identical to tagList, so it gets its own icon placeholder on bind.
     */
    public void setContentlist(List<List<ModulesBean>> contentlist) {
        this.contentlist = contentlist;
    }

    /**
     * Passed on to TopicCommentActivity when the "more" link is tapped.
     */
    private boolean allowComment;

    public List<List<ModulesBean>> getContentlist() {
        return contentlist;
    }

    public TopicCommentAdapter getCommentAdapter() {
        return commentAdapter;
    }

    /**
     * Single instance made in the constructor and reused by the comment row; its list is cleared
     * and refilled on each bind rather than replaced.
     */
    private TopicCommentAdapter commentAdapter;

    @Override
    public int getItemViewType(int position) {
        // Every inner list needs at least one element, since get(0) on an empty row list throws
        // IndexOutOfBoundsException; a null first element ends in the NullPointerException below.
        if (contentlist.get(position).get(0) == null) {
            throw new NullPointerException("未找到该类型");
        }
        return contentlist.get(position).get(0).getModuleType();
    }

    /**
     * The products adapter comes from the caller and is shared: every products holder attaches it
     * and each products bind replaces its data.
     */
    public ContentTopicAdapter(Context context, ContentTopicProductsAdapter contentTopicProductsAdapter) {
        this.context = context;
        this.contentTopicProductsAdapter = contentTopicProductsAdapter;
        commentAdapter = new TopicCommentAdapter(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Dispatches on the value from getItemViewType; any type other than the six constants ends
        // in the exception below.
        if (viewType == TYPE_DESC) {
            holder = new ContentTopicDescHolder(LayoutInflater.from(context).inflate(R.layout.item_content_topic_desc_layout, parent, false));
        } else if (viewType == TYPE_TI || viewType == TYPE_PRO) {
            holder = new ContentTopicITViewHolder(LayoutInflater.from(context).inflate(R.layout.content_topic_it_layout, parent, false));
        } else if (viewType == TYPE_TAGS) {
            holder = new ContentTopicTagsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_content_topic_tags_layout, parent, false));
        } else if (viewType == TYPE_COMMENTS) {
            holder = new ContentTopicCommentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_content_topic_comment_layout, parent, false));
        } else if (viewType == TYPE_PRODUCTS) {
            holder = new ContentTopicProductsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_content_topic_list_layout, parent, false));
        } else {
            throw new NullPointerException("RecyclerView.ViewHolder not found");
        }

        return holder;
    }

    /**
     * Row list that already received its icon placeholder, compared by identity so the same list
     * is not prefixed twice.
     */
    private List<ModulesBean> tagList;
    /**
     * Filled when the description row binds and read when "more" comments is tapped; stays 0 if
     * that row has never bound.
     */
    private int topicId=0;
    private boolean addTag = false;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The first module carries the description content; the other branches read the whole row
        // list or the adapter's own fields instead.
        final ModulesBean modulesBean = contentlist.get(position).get(0);
        if (holder instanceof ContentTopicDescHolder) {
            final ContentTopicDescBean contentTopicDescBean = (ContentTopicDescBean) modulesBean.getModuleContent();
            topicId = contentTopicDescBean.getTopicId();
            // The image URL is clipped to the screen width in pixels before the controller loads
            // it into the header image.
            String imgclipUrl = Utils.clipImage(contentTopicDescBean.getTopicImg(), Utils.getScreenWidth(context));
            WDDraweeController<ContentTopicDescBean> controller = new WDDraweeController<>(imgclipUrl, ((ContentTopicDescHolder) holder).ivTopic, contentTopicDescBean);
            ((ContentTopicDescHolder) holder).ivTopic.setController(controller.get());
            ((ContentTopicDescHolder) holder).tvColumnName.setText(contentTopicDescBean.getColumnName());
            ((ContentTopicDescHolder) holder).tvCreatTime.setText("发布于" + TimeUtils.getFormatTime(contentTopicDescBean.getPublishTime()));
            ((ContentTopicDescHolder) holder).tvTitle.setText(contentTopicDescBean.getTopicName());
            // A null or empty description hides the whole description block rather than showing an
            // empty text.
            if (TextUtils.isEmpty(contentTopicDescBean.getTopicDesc())) {
                ((ContentTopicDescHolder) holder).llTopicDesc.setVisibility(View.GONE);
            } else {
                ((ContentTopicDescHolder) holder).llTopicDesc.setVisibility(View.VISIBLE);
                ((ContentTopicDescHolder) holder).tvDesc.setText(contentTopicDescBean.getTopicDesc());
            }
            ((ContentTopicDescHolder) holder).llColumnName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, TopicsActivity.class);
                    intent.putExtra("id", contentTopicDescBean.getColumnId());
                    // idtype 1 opens TopicsActivity for a column by its id; the tag click below
                    // uses idtype 2 with a tag's id.
                    intent.putExtra("idtype", 1);
                    intent.putExtra("channel", "topic");
                    intent.putExtra("name", contentTopicDescBean.getColumnName());
                    context.startActivity(intent);
                }
            });

        } else if (holder instanceof ContentTopicITViewHolder) {
            ((ContentTopicITViewHolder) holder).recyclerView.setLayoutManager(new LinearLayoutManager(context));
            ((ContentTopicITViewHolder) holder).recyclerView.setNestedScrollingEnabled(false);
            // Each bind gives this row its own ContentTopicIVAdapter holding the row's
            // whole module list.
            ContentTopicIVAdapter rowIVAdapter = new ContentTopicIVAdapter(context);
            rowIVAdapter.setContentTopicList(contentlist.get(position));
            ((ContentTopicITViewHolder) holder).recyclerView.setAdapter(rowIVAdapter);
        } else if (holder instanceof ContentTopicTagsViewHolder) {
            // The placeholder is inserted into the row's own list, so it happens only once per
            // tag list. Without the check, every rebind of this row would prepend another
            // placeholder. After insertion, get(0) of this row is the placeholder, whose module
            // type is TYPE_TAGS, so getItemViewType still maps the row to the tag holder.
            if (!addTag || tagList != contentlist.get(position)) {
                tagList = contentlist.get(position);
                LogUtil.i("tagList","tagList1 = "+tagList.size());
                // placeholder item at position 0 shows the tag icon
                ModulesBean nullMidule = new ModulesBean();
                addTag = true;
                nullMidule.setModuleType(TYPE_TAGS);
                // Mutates the list held in contentlist itself, so the row grows by one: two tags
                // [A, B] become [placeholder, A, B].
                tagList.add(0, nullMidule);
            }
            LogUtil.i("tagList","tagList2 = "+tagList.size());
            ((ContentTopicTagsViewHolder) holder).tagFlowLayout.setAdapter(new TagAdapter<ModulesBean>(tagList) {

                @Override
                public View getView(FlowLayout parent, int position, ModulesBean o) {
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tags_layout, parent, false);
                    // Position 0 is the placeholder and shows only the tags drawable; setBounds is
                    // required because setCompoundDrawables draws nothing without bounds.
                    if (position == 0) {
                        tv.setText("");
                        Drawable tagsIcon = context.getResources().getDrawable(R.drawable.tags);
                        tagsIcon.setBounds(0, 0, tagsIcon.getMinimumWidth(), tagsIcon.getMinimumHeight());
                        tv.setCompoundDrawables(tagsIcon, null, null, null);
                    } else {
                        // Positions map straight into tagList, so with [placeholder, A, B]
                        // position 1 shows A and position 2 shows B.
                        tv.setText(((ContentTopicTagsBean) tagList.get(position).getModuleContent()).getName());
                    }

                    return tv;
                }
            });
            ((ContentTopicTagsViewHolder) holder).tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Taps on the icon at position 0 start nothing; other positions open the tag's
                    // topic list.
                    if (position != 0) {
                        Intent intent = new Intent(context, TopicsActivity.class);
                        intent.putExtra("idtype", 2);
                        intent.putExtra("channel", "topic");
                        intent.putExtra("name", ((ContentTopicTagsBean) tagList.get(position).getModuleContent()).getName());
                        intent.putExtra("id", ((ContentTopicTagsBean) tagList.get(position).getModuleContent()).getId());
                        context.startActivity(intent);
                    }

                    return false;
                }
            });
        } else if (holder instanceof ContentTopicCommentViewHolder) {

            System.gc();
            needRefreshposition = position;

            // commentsListBean must be set before this row binds, as it is read here without a
            // null check.
            total = commentsListBean.getTotal();

            ((ContentTopicCommentViewHolder) holder).tvCommentNum.setText("评论 (" + total + ")");
            // The "more" link shows only when there are over three comments in total: a total of 3
            // hides it, a total of 4 shows it.
            if (total <= 3) {
                ((ContentTopicCommentViewHolder) holder).tvMore.setVisibility(View.GONE);
            } else {
                ((ContentTopicCommentViewHolder) holder).tvMore.setVisibility(View.VISIBLE);
            }
            // With a null or empty comment list both the list block and the count heading are
            // hidden, though the count text was already set above.
            if (commentsListBean.getComments() == null || commentsListBean.getComments().size() == 0) {
                ((ContentTopicCommentViewHolder) holder).llTopicComment.setVisibility(View.GONE);
                ((ContentTopicCommentViewHolder) holder).tvCommentNum.setVisibility(View.GONE);
            } else {
                ((ContentTopicCommentViewHolder) holder).llTopicComment.setVisibility(View.VISIBLE);
                ((ContentTopicCommentViewHolder) holder).tvCommentNum.setVisibility(View.VISIBLE);
                // Clearing and refilling keeps one adapter instance; setAdapter then attaches it
                // to this holder's RecyclerView.
                commentAdapter.getCommentList().clear();
                commentAdapter.getCommentList().addAll(commentsListBean.getComments());
                ((ContentTopicCommentViewHolder) holder).recyclerView.setAdapter(commentAdapter);
            }
            ((ContentTopicCommentViewHolder) holder).tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Opens the full comment page for topicId with the allowComment flag; context
                    // must be a ContentTopicsActivity so the result returns under
                    // Constants.COMMENT_STATE.
                    Intent intent = new Intent(context, TopicCommentActivity.class);
                    intent.putExtra("id", topicId+"");
                    intent.putExtra("allowComment", allowComment);
                    ((ContentTopicsActivity) context).startActivityForResult(intent, Constants.COMMENT_STATE);
                }
            });


        } else if (holder instanceof ContentTopicProductsViewHolder) {
            // An empty product row hides the related-products heading and leaves the shared
            // adapter's previous data as it was.
            if (contentlist.get(position).size() == 0) {
                ((ContentTopicProductsViewHolder) holder).tvRelatedProducts.setVisibility(View.GONE);
            } else {
                ((ContentTopicProductsViewHolder) holder).tvRelatedProducts.setVisibility(View.VISIBLE);
                // The shared adapter was attached in the holder's constructor, so only its data is
                // swapped and redrawn here.
                contentTopicProductsAdapter.setProductListBeen(contentlist.get(position));
                contentTopicProductsAdapter.notifyDataSetChanged();
            }

        } else {
            throw new NullPointerException("the RecyclerView.ViewHolder not found");
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return contentlist == null ? 0 : contentlist.size();
    }

    /**
     * Comment row: a vertical list of comments, a count heading and a link to the full comment
     * page.
     */
    class ContentTopicCommentViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        TextView tvMore, tvCommentNum;
        LinearLayout llTopicComment;

        public ContentTopicCommentViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_contenttopic_comment);
            tvMore = (TextView) itemView.findViewById(R.id.tv_more);
            tvCommentNum = (TextView) itemView.findViewById(R.id.tv_comment_num);
            // The vertical layout manager is set once per holder; the adapter is attached on bind,
            // and only when comments exist.
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            llTopicComment = (LinearLayout) itemView.findViewById(R.id.ll_topic_comment);
        }
    }

    /**
     * Tag row; its TagAdapter and click listener are replaced on every bind.
     */
    class ContentTopicTagsViewHolder extends RecyclerView.ViewHolder {
        TagFlowLayout tagFlowLayout;

        public ContentTopicTagsViewHolder(View itemView) {
            super(itemView);
            tagFlowLayout = (TagFlowLayout) itemView.findViewById(R.id.tfl_contenttopic_tags);
        }
    }

    /**
     * Horizontal product strip; the shared products adapter is attached once per holder, so every
     * product row shows the same adapter's data.
     */
    class ContentTopicProductsViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;//专题产品列表
        private TextView tvRelatedProducts;//专题关联产品TextView

        public ContentTopicProductsViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_topic_product);
            tvRelatedProducts = (TextView) itemView.findViewById(R.id.tv_related_products);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(contentTopicProductsAdapter);
        }
    }

    /**
     * Image-text row; its layout manager and a fresh adapter are set on every bind, not here.
     */
    class ContentTopicITViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        public ContentTopicITViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_content_topic_it);
        }
    }

    /**
     * Header row with topic image, title, publish time, column name and the optional description
     * block.
     */
    class ContentTopicDescHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView ivTopic;
        private TextView tvTitle;
        private TextView tvDesc;
        private TextView tvColumnName;
        private TextView tvCreatTime;
        private LinearLayout llTopicDesc;
        private LinearLayout llColumnName;

        public ContentTopicDescHolder(View itemView) {
            super(itemView);
            ivTopic = (SimpleDraweeView) itemView.findViewById(R.id.iv_content_topic);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_content_topic_title);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_content_topic_desc);
            tvColumnName = (TextView) itemView.findViewById(R.id.tv_column_name);
            tvCreatTime = (TextView) itemView.findViewById(R.id.tv_creat_time);
            llTopicDesc = (LinearLayout) itemView.findViewById(R.id.ll_topic_desc);
            llColumnName = (LinearLayout) itemView.findViewById(R.id.ll_column_name);
        }
    }
}
