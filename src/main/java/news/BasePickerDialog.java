/*
 * Base for pickers shown as a full-width, content-height dialog docked to the bottom of the
 * screen, closable with back or by touching outside. The constructor only configures the window. A
 * subclass must set its content view and then call initViews, which finds the title, cancel and
 * confirm views and sends both button clicks to onClick, left empty for subclasses to fill. The
 * title setters write to that title view, so initViews must have run first.
 */
package news;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.danji.game.R;

public class BasePickerDialog extends Dialog implements View.OnClickListener{

    protected PickerCallback listener = null;
    protected TextView titleView;
    protected TextView cancelView;
    protected TextView confirmView;

    public BasePickerDialog(Context context) {
    	super(context, R.style.Dialog);
    	initWindow();
    }
    
    private void initWindow(){
        setCancelable(true);
    	setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.Animation_Dialog_Bottom);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    protected void initViews() {
        titleView = (TextView) findViewById(R.id.picker_title);
        cancelView = (TextView) findViewById(R.id.picker_cancel);
        confirmView = (TextView) findViewById(R.id.picker_confirm);
        
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {}

    @Override
    public void setTitle(int title){
        titleView.setText(title);
    }
    
    public void setTitleText(String title){
        titleView.setText(title);
    }

    static public interface PickerCallback {
    }
}
