/*
 * Centered dialog with an optional title, a content area and optional yes and no buttons, all
 * configured by a Params object. Builder fills Params, and create hands that same object to the
 * dialog, which reads it only in onCreate, on first show. There the layout is set, adjustWindow
 * sizes the window, and initViews applies visibility, text, colors and backgrounds.
 * populateContent then fills the content area with either one custom view or one TextView per
 * item, separated by dividers. Clicks go through onClick, which tells buttons from items by their
 * Integer tags. Rounded backgrounds are built in code from dp values.
 */
package news;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.danji.game.R;

/**
 * 描述：Material样式的对话框，顶部有一个可选的标题，中间有一个可选的内容区域，
 * 内容区域有多个简单内容时为ListPopupWindow样式，有一个自定义内容时为AlertDialog
 * 样式。对话框底部有两个可选的（是/否）按钮。
 */
public class MaterialDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = MaterialDialog.class.getSimpleName();
    private LinearLayout containerLayout;
    private TextView titleView;
    private LinearLayout contentLayout;
    private RelativeLayout buttonsLayout;
    private Button yesButton;
    private Button noButton;
    private ImageView iconView;
    /**
     * Shared with the Builder that created the dialog. When none was given, adjustWindow and
     * initViews each substitute a default Params.
     */
    private Params params;

    private RelativeLayout titleLayout;

    /**
     * Must happen before the first show, because params are read in onCreate.
     */
    private void setParams(Params params) {
        this.params = params;
    }

    /**
     * Only applies the theme; the views are built in onCreate.
     */
    public MaterialDialog(Context context) {
        super(context, R.style.dialog);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to exist before initViews, whose lookups would otherwise all return
        // null.
        setContentView(R.layout.layout_mddialog);
        adjustWindow(); 
        initViews();
        
    }
    
    /**
     * Width is the screen width times widthRatio, capped at maxWidth dp when that is nonzero.
     * Example: a 1080 px screen and ratio 0.9 give 972 px; maxWidth 300 at density 3 caps that to
     * 900 px.
     */
    public void adjustWindow() {
        if(params == null){
            params = new Params();
        }
        Window window = getWindow();
        // Zero decor padding lets the content fill exactly the computed width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) (getScreenWidth(getContext())* params.widthRatio);
        if (params.maxWidth!=0&&attributes.width > dpToPx(getContext(), params.maxWidth)) {
            attributes.width = dpToPx(getContext(), params.maxWidth);
        }
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
              
        // Outside touches cancel the dialog only when params.cancelable is true.
        this.setCanceledOnTouchOutside(params.cancelable);
    }
    
    /**
     * Pixel width of the default display.
     */
    private int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }
    
    /**
     * Runs once from onCreate, after the content view is set.
     */
    private void initViews() {
        containerLayout = (LinearLayout) findViewById(R.id.ll_container);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        iconView = (ImageView) findViewById(R.id.iv_title);
        titleView = (TextView)findViewById(R.id.tv_title);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        buttonsLayout = (RelativeLayout) findViewById(R.id.rl_buttons);
        yesButton = (Button) findViewById(R.id.btn_yes);
        noButton = (Button) findViewById(R.id.btn_no);
        
        if(params == null){
            params = new Params();
        }
        
        // Hidden parts use GONE, so they take no space in the layout.
        if(!params.showTitle){
            titleLayout.setVisibility(View.GONE);
        }
        if(!params.showButtons){
            buttonsLayout.setVisibility(View.GONE);
        }
        if(!params.showNo){
            noButton.setVisibility(View.GONE);
        }
        // With the yes button gone, the no button is pinned to the parent's right edge.
        if(!params.showYes){
            yesButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) noButton.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        // The icon is shown only when set, and the title then drops its padding.
        if(params.icon!=null){
            iconView.setImageDrawable(params.icon);
            iconView.setVisibility(View.VISIBLE);
            titleView.setPadding(0, 0, 0, 0);
        }
        titleView.setText(params.title);
        
        
        titleView.setTextColor(params.titleColor);
        // BUTTON_POSITIVE and BUTTON_NEGATIVE are negative constants, while item tags start at 0,
        // so onClick can tell buttons from items by tag alone.
        yesButton.setTag(DialogInterface.BUTTON_POSITIVE);
        yesButton.setOnClickListener(this);
        // The yes button uses the same color as the title.
        yesButton.setTextColor(params.titleColor);
        // Empty or null text keeps the label from the layout.
        if(!TextUtils.isEmpty(params.yesText)){
            yesButton.setText(params.yesText);
        }
        noButton.setTag(DialogInterface.BUTTON_NEGATIVE);
        noButton.setOnClickListener(this);
        if(!TextUtils.isEmpty(params.noText)){
            noButton.setText(params.noText);
        }
        
        // White container with all corners rounded. Each button gets a square-cornered background
        // that is transparent normally and grey while pressed.
        containerLayout.setBackgroundDrawable(createRoundDrawable(getContext(),
                params.cornerRadius, Color.WHITE));
        yesButton.setBackgroundDrawable(createStateDrawable(getContext(), 0,
                0xdddddddd, 0));
        noButton.setBackgroundDrawable(createStateDrawable(getContext(), 0,
                0xdddddddd, 0));
        populateContent();
    }
    
    /**
     * Items come first: the custom view or layout is used only when items is null or empty, and
     * customView takes precedence over layoutRes.
     */
    private void populateContent() {
        if(params.items == null || params.items.length == 0){
            if (params.customView!= null) {
                contentLayout.addView(params.customView);
            }else if (params.layoutRes != 0) {
                LayoutInflater.from(getContext()).inflate(params.layoutRes, contentLayout);
            }
            // The listener gets the first child, and only when something was actually added.
            if (params.viewCreatedListener!=null&&contentLayout.getChildCount()!=0) {
                params.viewCreatedListener.onViewCreated(contentLayout.getChildAt(0));
            }
        }else{
            // dp values are converted once, outside the loop.
            int itemPadding = dpToPx(getContext(), params.itemPadding);
            int itemHeight = dpToPx(getContext(), params.itemMinHeight);
            for (int i = 0; i < params.items.length; i++) {
                TextView itemView = new TextView(getContext());
                itemView.setText(params.items[i]);
                itemView.setTextSize(params.itemTextSize);
                itemView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                itemView.setOnClickListener(this);
                // setOnClickListener makes a view clickable, so setClickable must come after it
                // for clickable=false to take effect.
                itemView.setClickable(params.clickable);
                itemView.setTextColor(params.itemTextColor);
                // This position tag is what onClick reports to itemSelectListener.
                itemView.setTag(i);
                itemView.setMinHeight(itemHeight);
                
                //background - start
                
                if(params.items.length==1){//only one item
                    // Corners are rounded only on an item edge that meets the container's rounded
                    // edge: a top edge with no title above it, or a bottom edge with no buttons
                    // below it.
                    if(params.showTitle&&params.showButtons){//show title and buttons
                        itemView.setBackgroundDrawable(createStateDrawable(getContext(), 0, 0xdddddddd, 0));
                    }else if(params.showTitle&&!params.showButtons){//show title and no buttons
                        itemView.setBackgroundDrawable(createBottomStateDrawable(getContext(), params.cornerRadius, 0xdddddddd, 0));
                    }else if(!params.showTitle&&params.showButtons){//no title and show buttons
                        itemView.setBackgroundDrawable(createTopStateDrawable(getContext(), params.cornerRadius, 0xdddddddd, 0));
                    }else{//both title and buttons not show
                        itemView.setBackgroundDrawable(createStateDrawable(getContext(), params.cornerRadius, 0xdddddddd, 0));
                    }
                }else{//more than one item
                    // Example: three items, title shown, buttons hidden: items 0 and 1 get square
                    // corners, and item 2 gets rounded bottom corners.
                    if(i==0){//top item
                        if(params.showTitle){
                            itemView.setBackgroundDrawable(createStateDrawable(getContext(), 0, 0xdddddddd, 0));
                        }else{
                            itemView.setBackgroundDrawable(createTopStateDrawable(getContext(), params.cornerRadius, 0xdddddddd, 0));
                        }
                    }else{
                        if(i==params.items.length-1){//bottom item
                            if(params.showButtons){
                                itemView.setBackgroundDrawable(createStateDrawable(getContext(), 0, 0xdddddddd, 0));
                            }else{
                                itemView.setBackgroundDrawable(createBottomStateDrawable(getContext(), params.cornerRadius, 0xdddddddd, 0)); 
                            }
                        }else{//normal item
                            itemView.setBackgroundDrawable(createStateDrawable(getContext(), 0, 0xdddddddd, 0));
                        }
                    }
                }
                //background - end

                itemView.setPadding(itemPadding, 0, itemPadding, 0);
                contentLayout.addView(itemView);
                
                // Dividers go only between items, so n items add n-1 one-pixel dividers, each
                // inset itemMargin dp on both sides; the content children alternate item, divider,
                // item.
                if(i!=params.items.length-1){
                    View dividerView = new View(getContext());
                    dividerView.setBackgroundColor(params.dividerColor);
                    LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    dividerLayoutParams.setMargins(dpToPx(getContext(), params.itemMargin), 0, dpToPx(getContext(), params.itemMargin), 0);
                    dividerView.setLayoutParams(dividerLayoutParams);

                    contentLayout.addView(dividerView);
                }
            }
        }

    }
    
    /**
     * The tag decides the action. Nothing here dismisses the dialog, so a listener must do that if
     * the dialog should close.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag == null || !(tag instanceof Integer)) {
            return;
        }
        if ((Integer) tag == DialogInterface.BUTTON_POSITIVE) {
            if (params.yesListener!=null) {
                params.yesListener.onClick(v);
            }
            
            // The content-view callback fires only when custom content was added, and it receives
            // the first child.
            if(params.itemClickListener!=null&&(params.customView!= null||params.layoutRes!=0)&&contentLayout.getChildCount()>0){
                params.itemClickListener.onButtonClick(v, contentLayout.getChildAt(0));
            }
                
        }else if ((Integer) tag == DialogInterface.BUTTON_NEGATIVE) {
            if (params.noListener!=null) {
                params.noListener.onClick(v);
            }
            if(params.buttonClickListener!=null&&(params.customView!= null||params.layoutRes!=0)&&contentLayout.getChildCount()>0){
                params.buttonClickListener.onButtonClick(v, contentLayout.getChildAt(0));
            }
        }else if((Integer) tag >= 0){
            if (params.itemSelectListener!=null) {
                params.itemSelectListener.onItemClick((Integer) tag);
            }
        }
    }
    
    /**
     * Filled shape with no inner cutout. outerRadii holds eight values, an x and y radius pair for
     * each corner, clockwise from top-left.
     */
    private Drawable createRoundRectDrawable(float[] outerRadii, int color) {
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
        drawable.getPaint().setColor(color);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        return drawable;
    }

    /**
     * All four corners share the radius, converted from dp to px.
     */
    private Drawable createRoundDrawable(Context context, int radius, int fillColor) {
        int radiusPx = dpToPx(context, radius);
        float[] outerRadii = new float[8];
        for (int i = 0; i < outerRadii.length; i++) {
            outerRadii[i] = radiusPx;
        }

        return createRoundRectDrawable(outerRadii, fillColor);
    }

    private Drawable createTopRoundDrawable(Context context, int radius, int fillColor) {
        int radiusPx = dpToPx(context, radius);
        float[] outerRadii = new float[8];

        // Indices 0 to 3 are the top-left and top-right pairs; the bottom corners stay at 0.
        outerRadii[0] = radiusPx;
        outerRadii[1] = radiusPx;
        outerRadii[2] = radiusPx;
        outerRadii[3] = radiusPx;

        return createRoundRectDrawable(outerRadii, fillColor);
    }
    
    private Drawable createBottomRoundDrawable(Context context, int radius, int fillColor) {
        int radiusPx = dpToPx(context, radius);
        float[] outerRadii = new float[8];

        // Indices 4 to 7 are the bottom-right and bottom-left pairs; the top corners stay at 0.
        outerRadii[4] = radiusPx;
        outerRadii[5] = radiusPx;
        outerRadii[6] = radiusPx;
        outerRadii[7] = radiusPx;

        return createRoundRectDrawable(outerRadii, fillColor);
    }
    
    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel. Example: 3 dp at
     * density 1.5 gives 4.5 + 0.5 = 5 px.
     */
    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (density * dp + 0.5f);
    }

    /**
     * The pressed state must be added first: a StateListDrawable uses the first matching entry,
     * and the empty state set matches every state.
     */
    private Drawable createStateDrawable(Context context, int cornerRadius, int pressedColor,
            int normalColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] {android.R.attr.state_pressed},
                createRoundDrawable(context, cornerRadius, pressedColor));
        drawable.addState(new int[0], createRoundDrawable(context, cornerRadius, normalColor));
        return drawable;
    }
    
    private Drawable createTopStateDrawable(Context context, int cornerRadius, int pressedColor,
            int normalColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] {android.R.attr.state_pressed},
                createTopRoundDrawable(context, cornerRadius, pressedColor));
        drawable.addState(new int[0], createTopRoundDrawable(context, cornerRadius, normalColor));
        return drawable;
    }

    private Drawable createBottomStateDrawable(Context context, int cornerRadius, int pressedColor,
            int normalColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] {android.R.attr.state_pressed},
                createBottomRoundDrawable(context, cornerRadius, pressedColor));
        drawable.addState(new int[0], createBottomRoundDrawable(context, cornerRadius, normalColor));
        return drawable;
    }
    
    /**
     * 创建对话框的Builder
     *
     */
    public static class Builder {
        private final Params params;

        public Builder(Context context) {
            this.params = new Params();
            params.context = context;
        }

        public Builder setTitle(CharSequence title) {
            // title must not be null; toString keeps only the plain text.
            params.title = title.toString();
            return this;
        }

        public Builder setYesListener(View.OnClickListener listener) {
            params.yesListener = listener;
            return this;
        }

        public Builder setNoVisible(boolean visible) {
            params.showNo = visible;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        /**
         * Clears any custom view, since populateContent prefers customView over layoutRes.
         */
        public Builder setCustomView(int viewRes) {
            params.customView = null;
            params.layoutRes = viewRes;
            return this;
        }

        public Builder setMaxWidth(int maxWidth){
            params.maxWidth = maxWidth;
            return this;
        }
        
        public Builder setViewCreatedListener(OnViewCreatedListener listener) {
            params.viewCreatedListener = listener;
            return this;
        }

        /**
         * Applies the cancel behavior and listeners now but hands over the Params object itself.
         * Later builder calls therefore still change this dialog until its first show builds the
         * views.
         */
        public MaterialDialog create() {
            MaterialDialog dialog = new MaterialDialog(params.context);
            dialog.setCancelable(params.cancelable);
            dialog.setOnCancelListener(params.cancelListener);
            dialog.setOnDismissListener(params.dismissListener);
            dialog.setParams(params);
            return dialog;
        }

        /**
         * Same as create followed by show, which triggers onCreate.
         */
        public MaterialDialog show() {
            MaterialDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    /**
     * The constructor is private, so only code nested in MaterialDialog can create Params. Colors
     * are ARGB ints and sizes are dp, except itemTextSize, which TextView.setTextSize treats as
     * sp.
     */
    static class Params {
        public CharSequence title;
        public Context context;

        public View.OnClickListener yesListener;
        public View.OnClickListener noListener;

        public boolean cancelable = true;
        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnDismissListener dismissListener;

        public CharSequence[] items;

        //标题栏的ICON
        public Drawable icon;
        public View customView;
        public int layoutRes;
        
        public boolean showTitle = true;
        public boolean showButtons = true;
        public boolean showNo = true;
        public boolean showYes = true;
        
        public boolean clickable = true;
        
        public float widthRatio = 0.9f;//对话框窗口与屏幕宽度的比率
        
        public int maxWidth = 0;//对话框窗口的最大宽度(dp)，0为不限制
        
        public int cornerRadius = 3;//圆角半径
        public int itemMargin = 12;//分割线与两侧边缘的距离
        
        public int titleColor = 0xff2ca99f;//标题的颜色
        
        public CharSequence yesText;
        public CharSequence noText;

        public int itemTextColor = 0xaa111111;//非标题栏各子项的颜色
        public int dividerColor = 0x44999999;//非标题栏子项的分割线的颜色
        public int itemPadding = 16;//非标题栏各项的左右padding
        public int itemMinHeight  = 56;//非标题栏各项的最小高度
        public int itemTextSize = 18;//非标题栏各项的文字大小
        
        public OnItemClickListener itemSelectListener;
        public OnViewCreatedListener viewCreatedListener;
        /**
         * Called after yesListener when the yes button is clicked and custom content is present.
         */
        public OnButtonClickListener itemClickListener;
        /**
         * Called after noListener for the no button under the same condition.
         */
        public OnButtonClickListener buttonClickListener;

        private Params() {
        }

    }

    /**
     * Receives the position of the clicked item.
     */
    public interface OnItemClickListener {
        public void onItemClick(int which);
    }

    /**
     * Receives the clicked button and the first content child.
     */
    public interface OnButtonClickListener {
        public void onButtonClick(View v, View contentView);
    }
    
    /**
     * Receives the first content child once it has been added.
     */
    public interface OnViewCreatedListener {
        public void onViewCreated(View view);
    }
}
