/*
 * Provides a numeric stepper: an EditText between a minus and a plus button, bounded by minNumber
 * and maxNumber and moved by numberStep. init inflates the layout, wires this object as click,
 * focus and text listener, and then applies XML attributes. Every value written to the field goes
 * through setNumberText, which formats it with decimalCount places. Typed text is re-read by
 * getNumber, which replaces unparseable text with minNumber. Bounds are enforced when a button is
 * pressed, when setNumber is called and when the field loses focus. The optional listener hears
 * each text change and each press that hits a bound.
 */
package com.app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.danji.game.R;

import java.text.DecimalFormat;

public class NumberButton extends LinearLayout implements TextWatcher,View.OnClickListener,View.OnFocusChangeListener{

    private EditText numberView;
    /**
     * 加减按钮样式
     */
    private TextView addButton,subButton;

    /**
     * Bounds and step default to 0..100 by 1; XML attributes may override them during init.
     */
    private double maxNumber = 100;
    private double minNumber = 0;
    private double numberStep = 1;
    /**
     * Number of digits kept after the decimal point; 0 produces whole numbers only.
     */
    private int decimalCount = 0;

    /**
     * May be null, so every callback is guarded.
     */
    private OnNumberChangeListener listener;

    public NumberButton(Context context){
        this(context,null);
    }

    public NumberButton(Context context, AttributeSet attrs){
        super(context,attrs);
        init(context,attrs);
    }

    /**
     * 初始化视图
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs){
        // The listeners must be attached before attributes are read, because attribute handling
        // already writes text through setNumberText.
        LayoutInflater.from(context).inflate(R.layout.number_button_view, this);

        addButton = (TextView) findViewById(R.id.add_button);
        addButton.setOnClickListener(this);

        subButton = (TextView) findViewById(R.id.sub_button);
        subButton.setOnClickListener(this);

        numberView = (EditText) findViewById(R.id.number_text);
        numberView.addTextChangedListener(this);
        numberView.setOnFocusChangeListener(this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.NumberButton);
        try{
            // Only attributes present in the XML are visited, so any property without one keeps
            // its field default.
            int indexCount = typedArray.getIndexCount();
            for(int i = 0;i < indexCount;i ++){
                int attr = typedArray.getIndex(i);
                switch (attr){
                    case 6:
                        maxNumber = typedArray.getFloat(attr,(float) maxNumber);
                        break;
                    case 7:
                        minNumber = typedArray.getFloat(attr,(float) minNumber);
                        break;
                    case 3:
                        // The initial value is written without clamping, and it falls back to
                        // minNumber as already read at this point.
                        setNumberText(typedArray.getFloat(attr,(float) minNumber));
                        break;
                    case 9:
                        numberStep = typedArray.getFloat(attr,(float) numberStep);
                        break;

                    case 1:
                        // The pixel size is passed to setTextSize as raw pixels.
                        int textSize = typedArray.getDimensionPixelSize(attr,0);
                        subButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        addButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        break;
                    case 2:
                        int buttonWidth = typedArray.getDimensionPixelSize(attr,0);
                        // Both buttons get this same LayoutParams instance, so they always share
                        // one width.
                        LayoutParams buttonParams = new LayoutParams(buttonWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                        subButton.setLayoutParams(buttonParams);
                        addButton.setLayoutParams(buttonParams);
                        break;
                    case 0:
                        ColorStateList textColor = typedArray.getColorStateList(attr);
                        subButton.setTextColor(textColor);
                        addButton.setTextColor(textColor);
                        break;
                    case 13:
                        // The fallback of -1 equals MATCH_PARENT, so a failed lookup makes the
                        // field fill the row.
                        int numberWidth = typedArray.getDimensionPixelSize(attr,-1);
                        LayoutParams textParams = new LayoutParams(numberWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                        numberView.setLayoutParams(textParams);
                        break;
                    case 12:

                        numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(attr,0));
                        break;
                    case 10:
                        numberView.setTextColor(typedArray.getColorStateList(attr));
                        break;
                    case 8:
                        setEditable(typedArray.getBoolean(attr,true));
                        break;
                    case 4:
                        numberView.setHint(typedArray.getString(attr));
                        break;
                    case 5:
                        numberView.setHintTextColor(typedArray.getColorStateList(attr));
                        break;
                    case 11:
                        // After the id is replaced, findViewById(R.id.number_text) no longer finds
                        // this field.
                        numberView.setId(typedArray.getResourceId(attr,R.id.number_text));
                        break;
                }
            }
        }finally{
            // 使用结束后recycle
            typedArray.recycle();
        }
    }

    /**
     * 获取显示的数字
     * @return
     */
    public String getText(){
        // Returns the raw text, which may be empty or not yet a valid number.
        return numberView.getText().toString();
    }

    /**
     * 获取double类型数字，解析失败时返回最小值
     * @return
     */
    public double getNumber(){
        // On a parse failure the field text is also reset, so calling this getter can change the
        // display and fire afterTextChanged.
        double result;
        try{
            result = Double.parseDouble(numberView.getText().toString());
        }catch(NumberFormatException e){
            setNumberText(minNumber);
            result = minNumber;
        }
        return result;
    }

    /**
     * 获取int类型数字，解析失败时返回最小值
     * @return
     */
    public int getIntNumber(){
        int result;
        try{
            // Text with a fraction, such as "12.5", fails Integer.parseInt and is replaced by
            // minNumber.
            result = Integer.parseInt(numberView.getText().toString());
        }catch(NumberFormatException e){
            setNumberText(minNumber);
            result = (int) minNumber;
        }
        return result;
    }

    /**
     * 获取long类型数字，解析失败时返回最小值
     * @return
     */
    public long getLongNumber(){
        long result;
        try{
            // As with getIntNumber, any fractional or out-of-range text resets the field to
            // minNumber.
            result = Long.parseLong(numberView.getText().toString());
        }catch(NumberFormatException e){
            setNumberText(minNumber);
            result = (long) minNumber;
        }
        return result;
    }

    /**
     * 获取当前设置的格式化数字
     * @return
     */
    public String getFormatNumber(){
        // Because it goes through getNumber, unparseable text is first reset to minNumber.
        return formatNumber(getNumber());
    }

    /**
     * 设置带格式的数字文本到EditText上
     * @param number
     */
    private void setNumberText(double number){
        String currentNumber = formatNumber(number);
        numberView.setText(currentNumber);
        try{
            // Puts the cursor after the new text; any failure here is printed and ignored so the
            // text update stands.
            numberView.setSelection(currentNumber.length());
        }catch(Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * 获取最大限制值
     * @return
     */
    public double getMaxNumber(){
        return maxNumber;
    }

    /**
     * 获取最小限制值
     * @return
     */
    public double getMinNumber(){
        return minNumber;
    }

    /**
     * 获取步进值
     * @return
     */
    public double getNumberStep(){
        return numberStep;
    }

    /**
     * 获取设置显示的小数位数 默认0位
     * @return
     */
    public int getDecimalCount(){
        return decimalCount;
    }

    /**
     * 设置当前值
     * @param number
     * @return
     */
    public NumberButton setNumber(double number){
        // Clamps into range: with bounds 0..100, setNumber(-5) shows "0" and setNumber(250) shows
        // "100".
        if(number > maxNumber){
            setNumberText(maxNumber);
        }else if(number < minNumber){
            setNumberText(minNumber);
        }else{
            setNumberText(number);
        }
        return this;
    }


    @Override
    public void onClick(View v){
        int id = v.getId();
        // Reading the number first means garbage text is already reset to minNumber before either
        // button acts on it.
        double number = getNumber();
        switch(id){
            case R.id.sub_button:
                // Subtracting a step is clamped, so 0.5 with step 1 and min 0 becomes 0.
                if(number > minNumber){
                    // Text above the maximum is first pulled back to maxNumber rather than
                    // stepped: with max 100 and "150", minus shows "100".
                    if(number > maxNumber){
                        // 防止输入非法数字
                        setNumberText(maxNumber);
                    }else{
                        setNumberText(Math.max(number - numberStep, minNumber));
                    }
                }else{
                    // Pressing minus at or below the minimum rewrites the text to minNumber and
                    // then reports it.
                    notifyMinReached();
                }
                break;
            case R.id.add_button:
                // Likewise, 99.5 plus step 1 gives 100, the maximum.
                if(number < maxNumber){
                    // Text below the minimum is first raised to minNumber instead of being stepped
                    // up.
                    if(number < minNumber){
                        // 防止输入非法数字
                        setNumberText(minNumber);
                    }else{
                        setNumberText(Math.min(number + numberStep, maxNumber));
                    }
                }else{
                    // Pressing plus at or above the maximum rewrites the text to maxNumber and
                    // then reports it.
                    notifyMaxReached();
                }
                break;
            case R.id.number_text:
                numberView.selectAll();
                break;
        }
    }

    @Override
    public void setEnabled(boolean enabled){
        // Propagates the state to the child views so that disabling the widget also blocks typing
        // and both buttons.
        super.setEnabled(enabled);
        numberView.setEnabled(enabled);
        addButton.setEnabled(enabled);
        subButton.setEnabled(enabled);
    }

    private void notifyMaxReached(){
        // The text is reset even if it already equals the bound, so afterTextChanged fires again.
        setNumberText(maxNumber);
        if(listener != null){
            listener.onMaxReached(maxNumber);
        }
    }

    private void notifyMinReached(){
        setNumberText(minNumber);
        if(listener != null){
            listener.onMinReached(minNumber);
        }
    }

    /**
     * DigitsKeyListener with sign and decimal allowed accepts only digits, a minus sign and a
     * point; when not editable the field loses focus and key input, leaving the buttons as the
     * only way to change the value.
     */
    private void setEditable(boolean editable){
        if(editable){
            numberView.setFocusable(true);
            numberView.setFocusableInTouchMode(true);
            numberView.setKeyListener(DigitsKeyListener.getInstance(true, true));
        }else{
            numberView.setFocusable(false);
            numberView.setFocusableInTouchMode(false);
            numberView.setKeyListener(null);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus){
        // On leaving the field, typed text is parsed and clamped: with max 100, typing "250"
        // becomes "100".
        if(!hasFocus){
            setNumber(getNumber());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after){

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count){

    }

    @Override
    public void afterTextChanged(Editable s){
        // Trims extra fraction digits as they are typed: with decimalCount 0, "12.3" has 2
        // characters from the point onward, which is more than 1, so it is rewritten as "12".
        String str = s.toString();
        int index = str.indexOf('.');
        if(index >= 0){
            if(str.length() - index > decimalCount + 1){
                // setNumberText calls setText, which re-enters this method; the formatted text
                // passes the check, so the nesting stops after one level, and the nested pass also
                // notifies the listener.
                setNumberText(getNumber());
            }
        }
        if(listener != null){
            listener.onNumberTextChanged();
        }
    }

    /**
     * 格式化数字，主要是按照设置的小数位数格式化
     * @param number
     * @return
     */
    public String formatNumber(double number){
        // A new formatter is built on each call, so a later change to decimalCount takes effect
        // immediately.
        DecimalFormat formatter = new DecimalFormat();
        formatter.applyPattern(getDecimalPattern());
        return formatter.format(number);
    }

    /**
     * 获取小数点格式匹配模式
     * @return
     */
    private String getDecimalPattern(){
        String numPattern;
        // decimalCount 2 builds "0.00", so 3.14159 is shown as "3.14"; a value below 1 gives "0",
        // so 3.7 is shown as "4".
        if(decimalCount < 1){
            numPattern = "0";
        }else{
            StringBuffer buffer = new StringBuffer("0.");
            for(int i = 0;i < decimalCount;i ++){
                buffer.append("0");
            }
            numPattern = buffer.toString();
        }
        return numPattern;
    }

    public EditText getNumberView(){
        return numberView;
    }

    public interface OnNumberChangeListener{
        /**
         * 当文本内容改变时回调
         */
        void onNumberTextChanged();

        /**
         * 点击"+"按钮达到最大限制值时回调
         * @param number
         */
        void onMaxReached(double number);

        /**
         * 点击"-"按钮达到最小限制值时回调
         * @param number
         */
        void onMinReached(double number);
    }
}
