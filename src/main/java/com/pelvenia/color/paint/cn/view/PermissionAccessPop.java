/*
 * Shows a full-screen popup with the privacy and service agreement text, two tappable links and a
 * bolded list of requested permissions, plus allow and reject controls. The constructor inflates
 * the layout and wires the controls. Each click is forwarded to the listener set by
 * setClickListener and is ignored while no listener is set, so the caller decides what allowing or
 * rejecting does. getPopContentView exposes the root layout found during inflation.
 */
package com.pelvenia.color.paint.cn.view;

import android.content.Context;
import android.content.Intent;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvenia.color.paint.cn.R;

public class PermissionAccessPop extends PopupWindow
{
	private ConstraintLayout mRootPopView;
	private Context mContext;
	private IPermissionAccessListener listener;

	public PermissionAccessPop(Context context)
	{
		this.mContext = context;
		// Touches outside do not dismiss the popup, so the user has to pick one of the two
		// controls. With clipping off, the window may extend past the screen bounds.
		setOutsideTouchable(false);
		setClippingEnabled(false);
		setAnimationStyle(R.style.anim_popupWindow);
		// Must run after mContext is assigned, because inflation and the link handlers use it.
		initView();
	}

	private void initView()
	{
		View rootView = View.inflate(mContext, R.layout.pop_permission_access_splash, null);
		setContentView(rootView);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		mRootPopView = rootView.findViewById(R.id.root_pop);
		Button btnAccess = rootView.findViewById(R.id.btn_allow);
		TextView tvReject = rootView.findViewById(R.id.tv_reject);
		TextView tvContent = rootView.findViewById(R.id.tv_content);
		initTvContent(tvContent);
		// The listener is read at click time, so a listener set after construction still receives
		// clicks.
		btnAccess.setOnClickListener(( view ) -> {
			if (listener != null)
			{
				listener.onClickAllow();
			}
		});

		tvReject.setOnClickListener(( view ) -> {
			if (listener != null)
			{
				listener.onClickReject();
			}
		});
	}

	public ConstraintLayout getPopContentView()
	{
		return mRootPopView;
	}

	private void initTvContent(TextView tvContent)
	{
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		// The span offsets below count characters of this literal. Here 20 to 26 covers 《隐私政策》 and
		// 27 to 33 covers 《服务协议》, so any edit to the text means recounting them.
		SpannableString privacyStr = new SpannableString("我们依据最新的监管要求更新了漫涂数字填色《隐私政策》和《服务协议》，请确认您在进入应用前已阅读并同意其中的内容。\n\n");
		privacyStr.setSpan(new ClickableSpan()
		{
			@Override
			public void onClick( @NonNull View view )
			{
				try
				{
					// Opens the page in whichever app handles ACTION_VIEW. If none does,
					// startActivity throws, and the catch only prints the trace.
					Uri uri = Uri.parse("http://files.example/policy/privacy_policy.htm");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					if (mContext != null)
					{
						mContext.startActivity(intent);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void updateDrawState( @NonNull TextPaint ds )
			{
				// Removes the underline that ClickableSpan draws by default. The link colour comes
				// from the separate ForegroundColorSpan on the same range.
				ds.setUnderlineText(false);
			}
		}, 20, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		privacyStr.setSpan(new ForegroundColorSpan(Color.parseColor("#3F77FD")), 20, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		privacyStr.setSpan(new ClickableSpan()
		{
			@Override
			public void onClick( @NonNull View view )
			{
				try
				{
					Uri uri = Uri.parse("http://files.example/policy/service_policy.htm");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					if (mContext != null)
					{
						mContext.startActivity(intent);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void updateDrawState( @NonNull TextPaint ds )
			{
				ds.setUnderlineText(false);
			}
		}, 27, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		privacyStr.setSpan(new ForegroundColorSpan(Color.parseColor("#3F77FD")), 27, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// In this string, 28 to 32 is 存储空间, 55 to 59 is 地理位置, 60 to 64 is 设备信息, 65 to 71 is 获取任务信息
		// and 72 to 77 is 读取联系人.
		SpannableString permissionDetailStr = new SpannableString("另外，漫涂数字填色需要您授权以下权限来保证应用正常使用：存储空间权限，方便保存您喜欢的图片；部分手机会需要获取地理位置、设备信息、获取任务信息、读取联系人权限，用于为您推荐最合适的内容。");
		// Each range needs its own StyleSpan instance, because setting one span object again on
		// the same text moves it instead of adding a copy.
		StyleSpan boldSpan1 = new StyleSpan(Typeface.BOLD);
		StyleSpan boldSpan2 = new StyleSpan(Typeface.BOLD);
		StyleSpan boldSpan3 = new StyleSpan(Typeface.BOLD);
		StyleSpan boldSpan4 = new StyleSpan(Typeface.BOLD);
		StyleSpan boldSpan5 = new StyleSpan(Typeface.BOLD);
		permissionDetailStr.setSpan(boldSpan1, 28, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		permissionDetailStr.setSpan(boldSpan2, 55, 59, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		permissionDetailStr.setSpan(boldSpan3, 60, 64, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		permissionDetailStr.setSpan(boldSpan4, 65, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		permissionDetailStr.setSpan(boldSpan5, 72, 77, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Each string keeps its own spans when appended, and the second string's offsets shift by
		// the length of the first.
		spannableStringBuilder.append(privacyStr).append(permissionDetailStr);
		tvContent.setText(spannableStringBuilder);
		// Without LinkMovementMethod, taps never reach the ClickableSpans and the links act as
		// plain coloured text.
		tvContent.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public void setClickListener( IPermissionAccessListener listener )
	{
		this.listener = listener;
	}


	public interface IPermissionAccessListener
	{
		void onClickAllow();

		void onClickReject();
	}
}
