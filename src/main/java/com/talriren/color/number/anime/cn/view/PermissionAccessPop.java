/*
 * Full-screen popup that shows consent text with two clickable links and reports the user's choice
 * through IPermissionAccessListener. The constructor stores the context and config, then initView
 * inflates the layout, decides from config and the channel name whether to offer a reject option,
 * and builds the styled text. Link targets are chosen by channel name at click time. Two icons
 * show and hide a tips panel.
 */
package com.talriren.color.number.anime.cn.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talriren.color.number.anime.cn.R;
import com.talriren.color.number.anime.cn.thirdparty.PermissionConfig;
import com.priletec.ads.KKApplication;

public class PermissionAccessPop extends PopupWindow {

    private Context mContext;
    private ConstraintLayout mRootPopView;
    /**
     * May be null, in which case the reject option is never set up.
     */
    PermissionConfig config;
    private IPermissionAccessListener listener;

    public PermissionAccessPop(Context context, PermissionConfig config) {
        mContext = context;
        this.config = config;

        // Outside touches do not dismiss the popup, and turning off clipping lets the full-screen
        // window extend past the screen bounds.
        setOutsideTouchable(false);
        setClippingEnabled(false);
        setAnimationStyle(R.style.anim_popupWindow);
        // Must come after mContext and config are assigned, since initView inflates with mContext
        // and reads config.
        initView();
    }

    private void initView() {
        View rootView = View.inflate(mContext, R.layout.pop_permission_access_splash, null);
        setContentView(rootView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        mRootPopView = rootView.findViewById(R.id.root_pop);

        Button btnAllow = rootView.findViewById(R.id.btn_allow);
        TextView tvReject = rootView.findViewById(R.id.tv_reject);
        TextView tvContent = rootView.findViewById(R.id.tv_content);

        // 自定义开关判断，且不是抖音、快手渠道
        if(config != null && config.promission == 1 && !("douyin".equals(KKApplication.getChannelName(mContext,"CHANNEL_NAME"))) && !"tq_kuaishou".equals(KKApplication.getChannelName(mContext,"CHANNEL_NAME"))) {
            // Reached only when promission is 1 and the channel name matches neither excluded
            // value; otherwise these views keep their inflated text and visibility.
            btnAllow.setText("同意并继续");
            tvReject.setVisibility(View.VISIBLE);
            tvReject.setText("拒绝并退出");
            // Reject only notifies the listener, and dismissing the popup is left to the listener.
            tvReject.setOnClickListener(v -> {
                if (null != listener) {
                    listener.onClickReject();
                }
            });
        }

        initTvContent(tvContent);

        btnAllow.setOnClickListener(v -> {
            // The allow button disables itself before notifying, even with no listener, so
            // repeated taps cannot fire onClickAllow twice; nothing here makes it clickable again.
            btnAllow.setClickable(false);
            if (null != listener) {
                listener.onClickAllow();
            }
        });

        RelativeLayout rl_fcm_tp = mRootPopView.findViewById(R.id.rl_fcm_tp);
        // The empty listener makes the tips panel clickable, so taps on it are consumed instead of
        // reaching views beneath.
        rl_fcm_tp.setOnClickListener(v -> {
        });
        mRootPopView.findViewById(R.id.iv_fcm_close).setOnClickListener(v -> {
            rl_fcm_tp.setVisibility(View.GONE);
        });

        mRootPopView.findViewById(R.id.iv_fcm_tips).setOnClickListener(v -> {
            rl_fcm_tp.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Empty for a null context or a failed lookup; null when the metadata has no CHANNEL_NAME
     * string.
     */
    private static String getAppChannelName(Context context) {
        if (context == null)
            return "";
        String metaValue = "";
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            if (null != pm) {
                ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (applicationInfo.metaData != null) {
                    metaValue = applicationInfo.metaData.getString("CHANNEL_NAME");
                }
            }
        } catch (Exception e) {
        }
        return metaValue;

    }


    /**
     * Set by initView during construction, so after the constructor it is the inflated root_pop
     * view.
     */
    public ConstraintLayout getPopContentView() {
        return mRootPopView;
    }

    /**
     * Builds two spannable paragraphs and appends them. Each paragraph's spans use offsets local
     * to that paragraph, and appending to the builder keeps them shifted to the paragraph's
     * position.
     */
    private void initTvContent(TextView tvContent) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        //内容简述
        SpannableString contentSS = new SpannableString(
                "欢迎使用漫涂数字填色！我们非常重视您的个人隐私和隐私保护，" +
                        "在您使用我们的产品前，请务必阅读并理解《隐私政策》和《服务协议》。" +
                        "我们将严格按照经您同意的各项条款使用您的个人信息，以便更好的为您服务。\n\n"
        );

        //隐私政策
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                try {
                    Uri uriUrl;
                    // The channel is read on each click, and a case-insensitive match picks one of
                    // two channel-specific pages; any other value, including null, gets the
                    // default page.
                    String channel_name = KKApplication.getChannelName(mContext, "CHANNEL_NAME");
                    if ("douyin".equalsIgnoreCase(channel_name)) {//抖音
                        uriUrl = Uri.parse("http://cdn.example/docs/Privacy_policy_douyin.html");
                    } else if ("huawei".equalsIgnoreCase(channel_name)) {//华为
                        uriUrl = Uri.parse("http://cdn.example/docs/Privacy_policy_huawei.html");
                    } else {//其他
                        uriUrl = Uri.parse("http://cdn.example/docs/Privacy_policy_cn.html");
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
                    if (mContext != null) {
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Overriding without calling super drops both the underline and the default link
                // colour, so the ForegroundColorSpan below supplies the colour.
                ds.setUnderlineText(false);
            }
        };

        // The fixed range 48 to 54 indexes into contentSS, so any edit to the text above must move
        // these offsets or the link lands on other characters.
        contentSS.setSpan(clickableSpan, 48, 54, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#3F77FD"));
        // Uses the same range as the clickable span, so the coloured characters are the linked
        // ones.
        contentSS.setSpan(foregroundColorSpan, 48, 54, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //服务协议
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                try {
                    Uri uriUrl;
                    // Chooses among three pages the same way as the first link.
                    String channel_name = KKApplication.getChannelName(mContext, "CHANNEL_NAME");
                    if ("douyin".equalsIgnoreCase(channel_name)) {//抖音
                        uriUrl = Uri.parse("http://cdn.example/docs/Terms_of_use_douyin.htm");
                    } else if ("huawei".equalsIgnoreCase(channel_name)) {//华为
                        uriUrl = Uri.parse("http://cdn.example/docs/Terms_of_use_huawei.htm");
                    } else {//其他
                        uriUrl = Uri.parse("http://cdn.example/docs/Terms_of_use_cn.htm");
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
                    if (mContext != null) {
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // 55 to 61 begins one character after the first link ends and, like that range, must
        // follow any change to the text.
        contentSS.setSpan(clickableSpan1, 55, 61, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#3F77FD"));
        contentSS.setSpan(foregroundColorSpan1, 55, 61, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 其他页面描述
        SpannableString otherContentSS = new SpannableString(
                "另外漫涂数字填色需要您授权以下权限来保证您的体验：" +
                        "部分手机需要获取设备信息权限，用于为您推荐更适合的内容。"
        );

        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);//设置粗体样式
        // 33 to 37 counts within otherContentSS, not the combined text, because the span is set
        // before appending.
        otherContentSS.setSpan(boldSpan, 33, 37, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 合并
        ssb.append(contentSS).append(otherContentSS);
        tvContent.setText(ssb);
        // Without LinkMovementMethod the ClickableSpans would be drawn but taps would never reach
        // their onClick.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Handlers check for null at click time, so a listener set after construction still receives
     * later clicks.
     */
    public void setClickListener(IPermissionAccessListener listener) {
        this.listener = listener;
    }

    public interface IPermissionAccessListener {

        void onClickAllow();

        void onClickReject();

    }


}
