/*
 * Adapter for the quote-detail list, where each row is a map whose "itemType" entry picks one of
 * the QuoteDetailItemType layouts. getView inflates a new layout for that type on every call and
 * passes it to a matching init method, which fills it from the row map's other keys. Rows for the
 * calculator, satisfaction, company, report and loan items send their clicks or rating changes to
 * the hosting context cast to QuoteDetailActivity, so the adapter must be built with that
 * activity. Loan rows add one child view per project and a fold toggle whose state lives in the
 * button's tag.
 */
package cn.com.telvotix.choosecar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.QuoteDetailBean;
import cn.com.telvotix.util.AsyncImageLoader;
import cn.com.telvotix.util.Util;
import cn.com.telvotix.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class QuoteDetailAdapter extends BaseAdapter
{
    /**
     * Row kinds; each constant maps to exactly one layout and one init method in getView, and rows
     * must store the constant itself under "itemType".
     */
    public enum QuoteDetailItemType
    {
        model,
        replyPirce,
        replyContent,
        addtionContent,
        calculator,
        preferentialTitle,
        preferentialItem,
        satisfaction,
        company,
        report,
        loanScheme
    }
    
    private Context mContext = null;
    /**
     * Row maps supplied by the caller and read directly, so count and order follow the caller's
     * list as it is when the list asks.
     */
    private List<Map<String, Object>> mData = null;
    private LayoutInflater mInflater = null;
    
    public QuoteDetailAdapter(Context context, List<Map<String, Object>> data)
    {
        this.mContext = context;
        this.mData = data;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return mData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions, so they shift whenever the data list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        
        Map<String, Object> map = mData.get(position);
        // The map must hold "itemType"; a missing value gives null, and switching on a null enum
        // throws NullPointerException.
        QuoteDetailItemType type = (QuoteDetailItemType)map.get("itemType");
        
        switch (type)
        {
            case model:
                // Each case inflates afresh instead of reusing convertView, so the returned view
                // always matches this row's type.
                convertView = mInflater.inflate(R.layout.quote_detail_model_item_layout, null);
                initModelView(convertView, (String)map.get("model_des"));
                break;
            case replyPirce:
                convertView = mInflater.inflate(R.layout.quote_detail_user_item_layout, null);
                initReplyPriceView(convertView, map);
                break;
            case replyContent:
                convertView = mInflater.inflate(R.layout.quote_detail_askprice_item_layout, null);
                initReplyContentView(convertView, map);
                break;
            case addtionContent:
                convertView = mInflater.inflate(R.layout.quote_detail_addtionask_item_layout, null);
                initAddtionContentView(convertView, map);
                break;
            case calculator:
                convertView = mInflater.inflate(R.layout.quote_detail_calculator_item_layout, null);
                initCalculatorView(convertView, map);
                break;
            case preferentialTitle:
                convertView = mInflater.inflate(R.layout.quote_detail_preferential_title_item_layout, null);
                initPreferentialTitleView(convertView, map);
                break;
            case preferentialItem:
                convertView = mInflater.inflate(R.layout.quote_detail_preferential_item_layout, null);
                initPreferentialItemView(convertView, map);
                break;
            case satisfaction:
                convertView = mInflater.inflate(R.layout.quote_detail_satisfaction_item_layout, null);
                initSatisfactionView(convertView, map);
                break;
            case company:
                convertView = mInflater.inflate(R.layout.quote_detail_company_item_layout, null);
                initCompanyView(convertView, (QuoteDetailBean.Dealer)map.get("dealer"));
                break;
            case report:
                convertView = mInflater.inflate(R.layout.quote_detail_report_item_layout, null);
                initReportView(convertView);
                break;
            case loanScheme:
                convertView = mInflater.inflate(R.layout.quote_detail_loan_item_layout, null);
                // The loan case hands only the inner ll_loanLayout container and the "project"
                // list to initLoanScheme; the list must not be null.
                initLoanScheme((LinearLayout)convertView.findViewById(R.id.ll_loanLayout), (List<QuoteDetailBean.ProjectBean>)map.get("project"));
                break;
        }
        
        return convertView;
    }
    
    /**
     * 初始化车型说明 View
     * 
     * @param view
     */
    private void initModelView(View view, String model_des)
    {
        TextView textView = (TextView)view.findViewById(R.id.tv_model);

        textView.setText(model_des);
    }
    
    /**
     * 初始化回复，价格 View
     * 
     * @param view
     */
    private void initReplyPriceView(View view, Map<String, Object> data)
    {
        QuoteDetailBean.User user = (QuoteDetailBean.User) data.get("user");

        RoundImageView avatarView = (RoundImageView)view.findViewById(R.id.avatarIV);
        // "type" is unboxed, so it must be present; value 1 loads the user's avatar asynchronously
        // and may show the vip badge, any other value hides the avatar entirely.
        if ((Integer)data.get("type") == 1)
        {
            loadImage(user.getAvatar(), avatarView);

            if (user.is_star())
            {
                view.findViewById(R.id.vipTV).setVisibility(View.VISIBLE);
            }
        }
        else
        {
            avatarView.setVisibility(View.GONE);
        }

        TextView userNameView = (TextView)view.findViewById(R.id.tv_userName);
        userNameView.setText(user.getUser_name());

        TextView timeView = (TextView)view.findViewById(R.id.tv_time);
        // "first_time" is passed through Util.getCreateTime before display.
        timeView.setText(Util.getCreateTime((String)data.get("first_time")));

        TextView priceView = (TextView)view.findViewById(R.id.tv_price);
        // The price string is shown as given with the ten-thousand unit appended.
        priceView.setText((String)data.get("price") + "万");

        String tempStr;
        // "droped" selects the label before dif_price: true gives the savings label, false the
        // rise label; a missing value throws on unboxing.
        if ((Boolean)data.get("droped"))
        {
            tempStr = "节省";
        }
        else
        {
            tempStr = "上涨";
        }

        TextView difPriceView = (TextView)view.findViewById(R.id.tv_diffPrice);
        difPriceView.setText(tempStr + (String)data.get("dif_price") + "万");

        TextView expireTimeView = (TextView)view.findViewById(R.id.tv_expireTime);
        // Expiry text is the raw reply_overtime string followed by the valid-before suffix.
        expireTimeView.setText((String)data.get("reply_overtime") + "前有效");
    }
    
    /**
     * 初始化回复内容 View
     * 
     * @param view
     */
    private void initReplyContentView(View view, Map<String, Object> data)
    {
        // first_content is shown only when the key exists; otherwise the text view is hidden.
        if (data.containsKey("first_content"))
        {
            TextView firstContentView = (TextView)view.findViewById(R.id.tv_content);
            firstContentView.setText((String)data.get("first_content"));
            firstContentView.setVisibility(View.VISIBLE);
        }
        else
        {
            view.findViewById(R.id.tv_content).setVisibility(View.GONE);
        }

        // Without sales_terms the grid keeps its layout-file state and gets no children.
        if (data.containsKey("sales_terms"))
        {
            List<String> sales_terms = (List<String>)data.get("sales_terms");

            GridLayout gridLayout = (GridLayout)view.findViewById(R.id.gl_content);

            final int columnCount = 4; // 列数固定

            gridLayout.setColumnCount(columnCount);
            // Row count is size / 4 + 1, e.g. 7 terms give 2 rows and 8 terms give 3, one more
            // than needed when the count divides evenly.
            gridLayout.setRowCount(sales_terms.size() / columnCount + 1);

            // Grid width is the screen width minus a 16dp margin on each side.
            int gridWidth = mContext.getResources().getDisplayMetrics().widthPixels
                            - Util.dipTopx(16.0f, mContext.getResources().getDisplayMetrics().density) * 2;
            // Item width splits the grid width after three 5dp gaps, e.g. a 984px grid with 15px
            // gaps gives (984 - 45) / 4 = 234px, the remainder dropped by integer division.
            final int itemWidth = (gridWidth - Util.dipTopx(5.0f, mContext.getResources().getDisplayMetrics().density) * (columnCount - 1))
                                  / columnCount;

            for (int i = 0; i < sales_terms.size(); i++)
            {
                TextView tempView = new TextView(mContext);
                tempView.setText(sales_terms.get(i));
                tempView.setBackgroundResource(R.drawable.quoted_price_detail_table_item_bg);
                tempView.setGravity(Gravity.CENTER);

                GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
                // Term i goes to column i % 4 and row i / 4, so term 5 lands in row 1, column 1.
                lp.columnSpec = GridLayout.spec(i % columnCount, 1);
                lp.rowSpec = GridLayout.spec(i / columnCount, 1);
                lp.width = itemWidth;
                lp.height = mContext.getResources().getDimensionPixelSize(R.dimen.quoted_price_detail_table_item_height);

                // These 5dp margins are the same gaps subtracted when computing itemWidth, keeping
                // four items on one line.
                lp.rightMargin = Util.dipTopx(5.0f, mContext.getResources().getDisplayMetrics().density);
                lp.bottomMargin = Util.dipTopx(5.0f, mContext.getResources().getDisplayMetrics().density);

                gridLayout.addView(tempView, lp);
            }

            gridLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 初始化追加的回复 View
     * 
     * @param view
     */
    private void initAddtionContentView(View view, Map<String, Object> data)
    {
        TextView timeView = (TextView)view.findViewById(R.id.tv_time);
        // The formatted second_time is followed by the appended-reply label.
        timeView.setText(Util.getCreateTime((String)data.get("second_time")) + "追加：");

        TextView secondContentView = (TextView)view.findViewById(R.id.tv_content);
        secondContentView.setText((String)data.get("second_content"));
    }
    
    /**
     * 初始化计算器 View
     * 
     * @param view
     * @param data
     */
    private void initCalculatorView(View view, Map<String, Object> data)
    {
        // The whole row is clickable and the activity decides what a calculator click does.
        view.setOnClickListener(((QuoteDetailActivity)this.mContext));
    }
    
    /**
     * 初始化优惠信息标题 View
     * 
     * @param view
     */
    private void initPreferentialTitleView(View view, Map<String, Object> data)
    {

    }
    
    /**
     * 初始化优惠信息 View
     * 
     * @param view
     */
    private void initPreferentialItemView(View view, Map<String, Object> data)
    {

    }
    
    /**
     * 初始化满意度 View
     * 
     * @param view
     */
    private void initSatisfactionView(View view, Map<String, Object> data)
    {
        // Star count must be an Integer under "satisfaction"; null would fail on unboxing.
        int satisfaction = (Integer)data.get("satisfaction");

        RatingBar scoreRB = (RatingBar)view.findViewById(R.id.scoreRB);
        scoreRB.setRating(satisfaction); // 有几颗星
        // The activity receives rating changes, including user edits to the bar.
        scoreRB.setOnRatingBarChangeListener(((QuoteDetailActivity)this.mContext));
    }
    
    /**
     * 初始化公司信息 View
     * 
     * @param view
     * @param dealer
     */
    private void initCompanyView(View view, QuoteDetailBean.Dealer dealer)
    {
        ImageView trust_icon=(ImageView)view.findViewById(R.id.trust_icon);
        // The trust icon is explicitly shown or hidden each time.
        if (dealer.isTrust())
        {
            trust_icon.setVisibility(View.VISIBLE);
        }
        else
        {
            trust_icon.setVisibility(View.GONE);
        }
        TextView companyView = (TextView)view.findViewById(R.id.tv_companyName);
        companyView.setText(dealer.getName());

        TextView addressView = (TextView)view.findViewById(R.id.tv_companyAddress);
        addressView.setText(dealer.getAddress());

        RelativeLayout companyLayout = (RelativeLayout)view.findViewById(R.id.ll_companyLayout);
        // The dealer object is stored as the tag so the activity's click handler can tell which
        // dealer was tapped.
        companyLayout.setTag(dealer);
        companyLayout.setOnClickListener(((QuoteDetailActivity)this.mContext));
    }
    
    /**
     * 初始化举报信息 View
     * 
     * @param view
     */
    private void initReportView(View view)
    {
        TextView reportView = (TextView)view.findViewById(R.id.tv_report);
        // Only the report text view is clickable, not the whole row.
        reportView.setOnClickListener(((QuoteDetailActivity)this.mContext));
    }
    
    /**
     * 车贷说明 View
     * 
     * @param loanLayout
     * @param list
     */
    private void initLoanScheme(final LinearLayout loanLayout, List<QuoteDetailBean.ProjectBean> list)
    {
        // For an empty list this is -1, so the loop adds nothing and the more button is hidden.
        final int lastIndex = list.size() - 1; // 0...n

        final List<View> views=new ArrayList<View>();
        for (int i = 0; i <= lastIndex; i++)
        {
            View view = initLoanSchemeItem(list.get(i));
            // Inserting at childCount - 1 places each item just before the container's current
            // last child, so that child stays last and the items keep list order.
            loanLayout.addView(view, loanLayout.getChildCount() - 1);
            // Only the first project stays visible; the rest start hidden and are kept in views
            // for the toggle.
            if (i > 0)
            {
                view.setVisibility(View.GONE);
                views.add(view);
            }
        }

        final TextView moreBtn = (TextView)loanLayout.findViewById(R.id.more_btn);
        // The toggle appears only when there are at least two projects.
        if (lastIndex > 0)
        {
            moreBtn.setVisibility(View.VISIBLE);

            moreBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    ((GlobalVariable)mContext.getApplicationContext()).umengEvent(mContext, "OFFER_LOANDISCOUNT_FOLD");
                    // A tag of true means folded: the click shows the hidden projects, flips the
                    // tag and switches the label; false reverses this.
                    if ((Boolean)moreBtn.getTag())
                    {
                        changeViewStatus(views, true);
                        moreBtn.setTag(false);
                        moreBtn.setText("收起");
                    }
                    else
                    {
                        changeViewStatus(views, false);
                        moreBtn.setTag(true);
                        moreBtn.setText("更多");
                    }
                }

            });

            // The initial tag is set before any click can happen; without it the Boolean unboxing
            // in onClick would fail.
            moreBtn.setTag(true);
        }
        else
        {
            moreBtn.setVisibility(View.GONE);
        }
    }
    
    /**
     * 修改 View 状态
     * 
     * @param views
     * @param show
     */
    private void changeViewStatus(List<View> views, boolean show)
    {
        // Applies the same visibility to every collected view; the first project is never in this
        // list, so it stays visible.
        for (View view : views)
        {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 车贷说明 item
     * 
     * @param project
     * @return
     */
    private View initLoanSchemeItem(QuoteDetailBean.ProjectBean project)
    {
        // Inflated with no parent, so the caller's addView supplies the layout parameters.
        View view = LayoutInflater.from(mContext).inflate(R.layout.quote_detail_loanscheme_item_layout, null);

        TextView titleView = (TextView)view.findViewById(R.id.loan_title);
        titleView.setText(project.getTitle());

        // The badge appears only for the two recognised acr values, compared without case; any
        // other nonblank value leaves the mark view in its layout state.
        if (StringUtils.isNotBlank(project.getAcr()))
        {
            TextView markView = (TextView)view.findViewById(R.id.mark);

            if ("超值".equalsIgnoreCase(project.getAcr()))
            {
                markView.setBackgroundResource(R.drawable.supervalue);
                markView.setVisibility(View.VISIBLE);
            }
            else if ("低价".equalsIgnoreCase(project.getAcr()))
            {
                markView.setBackgroundResource(R.drawable.lowprice);
                markView.setVisibility(View.VISIBLE);
            }
        }

        List<QuoteDetailBean.ProjectTagBean> tags = project.getTags();
        if (tags != null && !tags.isEmpty())
        {
            int lastIndex = tags.size() - 1;
            for (int i = 0; i <= lastIndex; i++)
            {
                // Tag slots are found by name as tv_tag1, tv_tag2 and so on; id 0 means the layout
                // has no such view, so tags beyond the available slots are dropped.
                int id = mContext.getResources().getIdentifier("tv_tag" + (i + 1), "id", mContext.getPackageName());
                if (id == 0)
                    break;

                QuoteDetailBean.ProjectTagBean tag = tags.get(i);
                TextView tv = (TextView)view.findViewById(id);
                tv.setText(tag.getText());
                // Type 1 gets the green background and type 2 the blue one; other types keep the
                // layout's default.
                switch (tag.getType())
                {
                    case 1:
                        tv.setBackgroundResource(R.drawable.loanscheme_tag_green);
                        break;
                    case 2:
                        tv.setBackgroundResource(R.drawable.loanscheme_tag_blue);
                        break;
                }
            }

        }

        TextView priceView = (TextView)view.findViewById(R.id.price);
        // min_d is displayed unchanged.
        priceView.setText(project.getMin_d());
        
        // The project id is stored as the tag so the activity's click handler can identify the
        // chosen scheme.
        view.setTag(project.getId());
        view.setOnClickListener(((QuoteDetailActivity)mContext));

        return view;
    }
    
    /**
     * 加载图片
     * 
     * @param url
     */
    private void loadImage(String url, final ImageView imageView)
    {
        ((GlobalVariable)mContext.getApplicationContext()).getAsyncImageLoader().loadDrawable(url, getClass().getName(), new AsyncImageLoader.ImageCallback() {
            // The loader is keyed by this class's name and reports back through this callback once
            // the drawable is ready.
            @Override
            public void imageLoaded(Drawable imageDrawable)
            {
                // The image view is made visible only when a drawable arrives, so it stays in its
                // layout state until the load completes.
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(imageDrawable);
            }
        });
    }
}
