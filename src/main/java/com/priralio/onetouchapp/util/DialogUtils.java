/*
 * Builds and shows the app's custom dialogs, and one popup menu, on top of an Activity, each from
 * a layout resource with the platform title bar removed. The one-, two- and three-button message
 * dialogs share getView, and the list dialogs share getListView. The other dialogs look up their
 * widgets in their own layouts. Every show method calls show() itself and returns the Dialog so
 * the caller can later pass it to close. Button texts and messages come in as resource ids, or as
 * Object values that may be a String or an Integer id.
 */
package com.priralio.onetouchapp.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priralio.onetouch.framework.util.LogUtil;
import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouchapp.R;

import java.util.regex.Pattern;

public class DialogUtils {
	/**
	 * Private type codes read only by getView's switch to decide which buttons become visible;
	 * TYPE_SINGLE matches no case, so button visibility stays as the dialog layout declares it.
	 */
	private static final int TYPE_SINGLE = 2011;
	private static final int TYPE_DOUBLE = 2021;
	private static final int TYPE_THIRD = 2031;
	/**
	 * Public codes for callers to pass as the listType argument of showList.
	 */
	public static final int TYPE_LIST_STB = 2041;
	public static final int TYPE_LIST_PLACE = 2042;
	public static final int TYPE_TAG_MODE = 2043;
	public static final int TYPE_CHECK_REMOTE = 2051;
	
	/**
	 * 버튼 하나짜리 다이얼로그
	 * 비동기
	 * 다이얼로그를 얻을 수 있음
	 */
	public static Dialog show(Activity activity, int title, Object msg, int positiveBtnText, 
			final View.OnClickListener positiveClick, boolean Cancelable) {
		// Cancelability here is the caller's choice, while the OnCancelListener overload below
		// always allows cancelling so that its listener can fire.
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both -1 arguments mean "no text": getView then leaves the neutral and negative buttons
		// untouched and without listeners.
		dialog.setContentView(getView(activity, title, msg, DialogUtils.TYPE_SINGLE, positiveBtnText, -1, -1, positiveClick, null, null));
		dialog.setCancelable(Cancelable);
		dialog.setOwnerActivity(activity);
		dialog.show();
		return dialog;
	}
	
	public static Dialog show(Activity activity, int title, Object msg, int positiveBtnText, 
			final View.OnClickListener positiveClick, OnCancelListener cancleListener) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(getView(activity,title, msg, DialogUtils.TYPE_SINGLE, positiveBtnText, -1, -1, positiveClick, null, null));
		dialog.setCancelable(true);
		dialog.setOwnerActivity(activity);
		dialog.setOnCancelListener(cancleListener);
		dialog.show();
		return dialog;
	}
	
	public static Dialog show(Activity activity, int title, Object msg,int positiveBtnText, 
			final View.OnClickListener positiveClick, int negativeBtnText, final View.OnClickListener negativeClick) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(getView(activity, title, msg, DialogUtils.TYPE_DOUBLE, positiveBtnText, -1, negativeBtnText, positiveClick, null, negativeClick));
		dialog.setCancelable(true);
		dialog.setOwnerActivity(activity);
		// Back or an outside tap is routed to the negative action, so negativeClick must be
		// non-null and must accept a null View.
		dialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				negativeClick.onClick(null);
			}
		});
		// Any exception from show() is dropped, and the dialog is still returned, even though it
		// may not be showing.
		try {
			dialog.show();
		} catch (Exception e) {
		}
		return dialog;
	}

	public static Dialog show(Activity activity, int title, Object msg, int positiveBtnText, final View.OnClickListener positiveClick,
			int neutralBtnText, final View.OnClickListener neutralClick, int negativeBtnText, final View.OnClickListener negativeClick, boolean isCancleable) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// TYPE_THIRD makes the neutral and negative buttons visible.
		dialog.setContentView(getView(activity, title, msg, DialogUtils.TYPE_THIRD, positiveBtnText, neutralBtnText, negativeBtnText, positiveClick, neutralClick, negativeClick));
		dialog.setCancelable(isCancleable);
		dialog.setOwnerActivity(activity);
		dialog.show();
		return dialog;
	}
	
	public static Dialog showAppRun(Activity activity, int imgRes, Object msg, boolean isCancleable) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// No buttons are wired, so with isCancleable false the caller must dismiss this dialog
		// itself, through close.
		dialog.setCancelable(isCancleable);
		dialog.setOwnerActivity(activity);
		dialog.setContentView(R.layout.dialog_toast);
		
		LinearLayout imgLayout = (LinearLayout)dialog.findViewById(R.id.img_container);
		ImageView imgV = (ImageView)dialog.findViewById(R.id.img_view);
		TextView msgTv = (TextView)dialog.findViewById(R.id.msg);
		
		// An imgRes of 0 hides the whole image container rather than only clearing the image.
		if(imgRes != 0){
			imgV.setImageResource(imgRes);
		}else{
			imgLayout.setVisibility(View.GONE);
		}
		
		// A msg that is neither String nor Integer, including null, leaves the layout's own text
		// in place.
		if(msg instanceof String){
			msgTv.setText((String)msg);
		}else if(msg instanceof Integer){
			msgTv.setText((Integer)msg);
		}
		dialog.show();
		
		return dialog;
	}
	
	public static Dialog showProgress(Activity activity, Object msg, boolean isCancelabled) {
		// Passing a null listener leaves the dialog with no cancel callback.
		return DialogUtils.showProgress(activity, msg, isCancelabled, null);
	}

	public static Dialog showProgress(Activity activity, Object msg, boolean isCancelabled, OnCancelListener cancleListener) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(isCancelabled);
		dialog.setOwnerActivity(activity);
		dialog.setContentView(R.layout.dialog_progress);
		
		ImageView imgV = (ImageView)dialog.findViewById(R.id.img_view);
		TextView msgTv = (TextView)dialog.findViewById(R.id.msg);
		
		// Requires img_view's background in dialog_progress to be an AnimationDrawable; the cast
		// fails otherwise. The animation is started before the dialog is shown.
		AnimationDrawable rocketAnimation = (AnimationDrawable) imgV.getBackground();
		rocketAnimation.start();
		
		if(msg instanceof String){
			msgTv.setText((String)msg);
		}else if(msg instanceof Integer){
			msgTv.setText((Integer)msg);
		}
		dialog.setOnCancelListener(cancleListener);
		try {
			dialog.show();
		} catch (Exception e) {
			
		}
		
		return dialog;
	}

	/**
	 * Callback for showEdit's positive button; it receives the field's text at the moment of the
	 * tap.
	 */
	public interface EditClickListener {

		public abstract void onClick(String editStr);
		
	}
	/**
	 * Shared input filter for showEdit. An inserted chunk that contains any character outside the
	 * pattern's set (Latin letters, digits, Hangul jamo and syllables, and the listed punctuation
	 * and space) is replaced by an empty string, so the whole chunk is dropped. Returning null
	 * keeps the chunk unchanged.
	 */
	public static InputFilter filters = new InputFilter() {

	    @Override
	    public CharSequence filter(CharSequence source, int start, int end,
	            Spanned dest, int dstart, int dend) {
	        Pattern ps = Pattern.compile("^[a-zA-Z0-9ㄱ-ㅣ가-힣[-].ㆍ．‥…¨˙ᆞᆢ ]*$");
	        if (!ps.matcher(source).matches()) {
	            return "";
	        }
	        return null;
	    }

	};
	public static Dialog showEdit(Activity activity, int title, Object msg,
			int positiveBtnText, final EditClickListener editClick,
			int negativeBtnText, final View.OnClickListener negativeClick) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setOwnerActivity(activity);
		dialog.setContentView(R.layout.dialog_edit);
		
		TextView titleTv = (TextView)dialog.findViewById(R.id.title);
		final TextView nullMsg = (TextView)dialog.findViewById(R.id.null_msg);
		final EditText editTv = (EditText)dialog.findViewById(R.id.edit_text);
		// The filters run in array order, so the character check comes first and the length cap of
		// 13 characters second. Because they are set before setText, an initial msg is filtered as
		// well.
		editTv.setFilters(new InputFilter[]{filters, new LengthFilter(13)});
		final Button positiveBtn = (Button)dialog.findViewById(R.id.positive_btn);
		Button negativeBtn = (Button)dialog.findViewById(R.id.negative_btn);

		// The positive button does not dismiss the dialog; editClick or the caller must close it.
		positiveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editClick.onClick(editTv.getText().toString());
			}
		});
		negativeBtn.setOnClickListener(negativeClick);
		
		titleTv.setText(title);
		if(msg instanceof String){
			editTv.setText((String)msg);
		}else if(msg instanceof Integer){
			editTv.setText((Integer)msg);
		}
		// Posting defers the soft-keyboard request until the EditText has been attached and laid
		// out inside the shown dialog.
		editTv.post(new Runnable() {
            public void run() {
                InputMethodManager imm= (InputMethodManager)activity.getApplicationContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editTv, 0);
            }
        });
		// The watcher is added after the initial setText, so validation first runs on the user's
		// first edit, and until then the positive button keeps its layout state. An empty field,
		// or one holding only spaces, shows the device_name_null message and disables the positive
		// button. Any other text hides the message and enables the button.
		editTv.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				LogUtil.d("CharSequence:" + s);
				LogUtil.d("start:" + start);
				LogUtil.d("before:" + before);
				LogUtil.d("count:" + count);
				LogUtil.d("CharSequence hashcode:" + s.toString().trim().hashCode());
				if(s.length() < 1){
					nullMsg.setText(R.string.device_name_null);
					nullMsg.setVisibility(View.VISIBLE);
					positiveBtn.setEnabled(false);
				}else if(s.toString().trim().hashCode() == 0){
					//스페이스만 있는 경우
					//hashcode : 초성 ㅇ -> 12615
					nullMsg.setText(R.string.device_name_null);
					nullMsg.setVisibility(View.VISIBLE);
					positiveBtn.setEnabled(false);
				}
				else{
					nullMsg.setVisibility(View.GONE);
					positiveBtn.setEnabled(true);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		positiveBtn.setText(positiveBtnText);
		negativeBtn.setText(negativeBtnText);
		
		dialog.show();
		return dialog;
	}
	
	public static Dialog showCheck(final Activity activity, int title, Object msg,
			int positiveBtnText, final View.OnClickListener positiveClick,
			int negativeBtnText, final View.OnClickListener negativeClick) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setOwnerActivity(activity);
		dialog.setContentView(R.layout.dialog_check);

		TextView titleTv = (TextView)dialog.findViewById(R.id.title);
		TextView msgTv = (TextView)dialog.findViewById(R.id.msg);
		CheckBox checkBox = (CheckBox)dialog.findViewById(R.id.check_box);
		Button positiveBtn = (Button)dialog.findViewById(R.id.positive_btn);
		Button negativeBtn = (Button)dialog.findViewById(R.id.negative_btn);
		
		// A checked box saves false for the remote-check popup preference and an unchecked box
		// saves true, so checking it turns that popup off. The preference is written on each
		// toggle, not when a button is tapped.
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					Log.d("DialogUtils", "체크 됨 ");
					PrefUtils.setRemoteCheckPopup(activity.getApplicationContext(), false);
				}else{
					Log.d("DialogUtils", "체크 안됨 됨 ");
					PrefUtils.setRemoteCheckPopup(activity.getApplicationContext(), true);
				}
			}
		});
		
		positiveBtn.setOnClickListener(positiveClick);
		negativeBtn.setOnClickListener(negativeClick);
		
		titleTv.setText(title);
		// Unlike the other methods, msg is cast straight to String here, so callers must pass a
		// String.
		msgTv.setText((String)msg);
		positiveBtn.setText(positiveBtnText);
		negativeBtn.setText(negativeBtnText);

		// As in the two-button dialog, cancelling calls negativeClick with a null View.
		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				negativeClick.onClick(null);
			}
		});
		dialog.show();
		return dialog;
	}

	public static Dialog showList(Activity activity, int title, int listType, int layoutId, BaseAdapter listAdapter, 
			OnItemClickListener listClick, final View.OnClickListener btnClick, boolean isCancleable) {
		// Delegates with a null cancel listener, which the full overload then skips.
		return DialogUtils.showList(activity, title, listType, layoutId, listAdapter, listClick, btnClick, isCancleable, null);
	}
	
	public static Dialog showList(Activity activity, int title, int listType, int layoutId, BaseAdapter listAdapter, 
			OnItemClickListener listClick, final View.OnClickListener btnClick, boolean isCancleable, OnCancelListener canelListener) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(getListView(activity, title, listType, layoutId, listAdapter, listClick, btnClick));
		dialog.setCancelable(isCancleable);
		dialog.setOwnerActivity(activity);
		if(canelListener != null)
			dialog.setOnCancelListener(canelListener);
		dialog.show();
		return dialog;
	}
	
	public static Dialog showLayoutView(Activity activity, int title, int layoutId, final View.OnClickListener neutralClick, boolean isCancleable) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(isCancleable);
		dialog.setOwnerActivity(activity);
		// The caller's layout must contain title, dual_area and neutral_btn, because each is
		// dereferenced without a null check.
		dialog.setContentView(layoutId);
		
		TextView titleTv = (TextView)dialog.findViewById(R.id.title);
		LinearLayout dualArea = (LinearLayout)dialog.findViewById(R.id.dual_area);
		Button neutralBtn = (Button)dialog.findViewById(R.id.neutral_btn);
		neutralBtn.setOnClickListener(neutralClick);
		
		// Dual-screen options stay visible only when the stored preference reports support.
		if(!PrefUtils.isSupportDualScreen(activity.getApplicationContext()))
			dualArea.setVisibility(View.GONE);
		
		titleTv.setText(title);
		dialog.show();
		return dialog;
	}

	/**
	 * Inflates the shared dialog layout and fills in the title and message. Each button is
	 * configured only when its text id is not -1. The type code then decides which of the neutral
	 * and negative buttons are made visible. For example, the two-button show passes TYPE_DOUBLE
	 * with neutral text -1, so the neutral button gets no text or listener and the negative button
	 * is shown.
	 */
	private static View getView(Activity activity, int title, Object msg, int type, int positiveBtnText, int neutralBtnText, int negativeBtnText,  
			final View.OnClickListener positiveClick, final View.OnClickListener neutralClick, final View.OnClickListener negativeClick) {
		View view = activity.getLayoutInflater().inflate(R.layout.dialog, null);
		TextView titleTv = (TextView)view.findViewById(R.id.title);
		TextView msgTv = (TextView)view.findViewById(R.id.msg);
		Button positiveBtn = (Button)view.findViewById(R.id.positive_btn);
		Button neutralBtn = (Button)view.findViewById(R.id.neutral_btn);
		Button negativeBtn = (Button)view.findViewById(R.id.negative_btn);
		titleTv.setText(title);
		// Null and unsupported msg types leave the message view as the layout defines it.
		if(msg != null){
			if(msg instanceof String){
				msgTv.setText((String)msg);
			}else if(msg instanceof Integer){
				msgTv.setText((Integer)msg);
			}
		}
		
		if(positiveBtnText != -1){
			positiveBtn.setText(positiveBtnText);
			positiveBtn.setOnClickListener(positiveClick);
		}
		
		if(neutralBtnText != -1){
			neutralBtn.setText(neutralBtnText);
			neutralBtn.setOnClickListener(neutralClick);
		}
		if(negativeBtnText != -1){
			negativeBtn.setText(negativeBtnText);
			negativeBtn.setOnClickListener(negativeClick);
		}
		switch(type){
		case TYPE_DOUBLE:
			negativeBtn.setVisibility(View.VISIBLE);
			break;
		case TYPE_THIRD:
			neutralBtn.setVisibility(View.VISIBLE);
			negativeBtn.setVisibility(View.VISIBLE);
			break;
		}
		
		return view;
	}
	
	/**
	 * The context must be an Activity, since the cast is needed for its layout inflater. The
	 * inflated layoutId must provide title and list_view, while neutral_btn is optional.
	 */
	private static View getListView(Context context, int title, int listType, int layoutId, BaseAdapter listAdapter, 
			OnItemClickListener listClick, View.OnClickListener btnClick) {
		
		View view = ((Activity)context).getLayoutInflater().inflate(layoutId, null);
		TextView titleTv = (TextView)view.findViewById(R.id.title);
		ListView mListView = (ListView)view.findViewById(R.id.list_view);
		Button btn = (Button)view.findViewById(R.id.neutral_btn);
		titleTv.setText(title);
		mListView.setAdapter(listAdapter);
		mListView.setOnItemClickListener(listClick);
		// The bottom button is revealed and wired only when the layout has one and a click handler
		// is given. In that case the root also gets full-width, wrap-content layout params.
		if(btn != null && btnClick != null){
			LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT); 
			view.setLayoutParams(Params);
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(btnClick);
		}
		
		return view;
	}
	
	
	
	
	/**
	 * 함수를 종료할 때는 항상 이 함수로 닫아야 한다
	 */
	public static void close(Dialog dialog){
		try {
			if(dialog != null && dialog.isShowing())
				dialog.dismiss();
		} catch (Exception e) {
			
		}
	}

	/**
	 * Returns the settings menu popup unshown; the caller must anchor and show it. All three menu
	 * rows share menuClick, so the handler has to tell them apart by the clicked view.
	 */
	public static PopupWindow showPopupWindow(Context context, View.OnClickListener menuClick) {
		
		View view = ((Activity)context).getLayoutInflater().inflate(R.layout.dialog_setting_menu, null);
		TextView menu1 = (TextView)view.findViewById(R.id.device_list);
		TextView menu2 = (TextView)view.findViewById(R.id.help_page);
		TextView menu3 = (TextView)view.findViewById(R.id.version_info);
		menu1.setOnClickListener(menuClick);
		menu2.setOnClickListener(menuClick);
		menu3.setOnClickListener(menuClick);
		
		PopupWindow popup = new PopupWindow(context);
		// A background drawable is set, and together with the focusable and outside-touchable
		// settings below, this lets a tap outside or the back key dismiss the popup.
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setTouchable(true);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		
		popup.setContentView(view);

		return popup;
	}
}
