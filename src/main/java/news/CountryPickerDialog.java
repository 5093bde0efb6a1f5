/*
 * Shows a wheel picker of countries and their dialing codes and reports the confirmed choice
 * through a listener. The list is parsed once from embedded JSON into a static field that every
 * instance shares. The constructor builds wheel labels from that list in order, so a wheel index
 * is also an index into the list. The wheel's callback keeps selectedIndex current, and the
 * confirm button hands the matching Country to the listener before dismissing.
 */
package news;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.app.widget.form.LoopView;
import com.danji.game.R;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class CountryPickerDialog extends BasePickerDialog {
    /**
     * Gson fills these fields from the JSON keys name and code.
     */
    public static class Country {
        @SerializedName(value = "name")
        String countryName;
        @SerializedName(value = "code")
        String countryCode;

        public String getCode() {
            return countryCode;
        }
    }

    public interface OnCountrySelectedListener {
        void onCountrySelected(Country country);
    }

    private LoopView wheelView;
    /**
     * Index into countries; starts at 0 so the first entry is chosen when no default code matches.
     */
    private int selectedIndex = 0;
    private OnCountrySelectedListener listener2;
    /**
     * Static cache shared by all dialogs; null until the first dialog parses the list.
     */
    public static ArrayList<Country> countries;

    /**
     * defaultCountryCode must be non-null because equals is called on it for each country.
     */
    public CountryPickerDialog(Context context, String defaultCountryCode) {
        super(context);
        setContentView(R.layout.dialog_zone_picker);
        initWindow();
        initViews();
        setTitleText("请选择国家或地区");
        wheelView = (LoopView) findViewById(R.id.wheel_view);
        ArrayList<String> items = new ArrayList<>();
        int i = 0;
        for (Country country : countries) {
            items.add(country.countryName + "  " + country.countryCode);
            // The loop does not stop at a match, so with duplicate codes the later entry wins:
            // "+1" appears twice and selects the second of the two.
            if (defaultCountryCode.equals(country.countryCode)) {
                selectedIndex = i;
            }
            i++;
        }
        wheelView.setDataList(items);
        wheelView.setInitPosition(selectedIndex);
        // Each wheel move overwrites selectedIndex, so confirm always uses the last position
        // shown.
        wheelView.setLoopListener(new OnIndexChangedListener() {
            @Override
            public void onIndexChanged(int i) {
                selectedIndex = i;
            }
        });
    }

    // 首次使用时解析内置的国家和地区区号列表
    private void initWindow() {
        // The null check means later dialogs reuse the already parsed list instead of parsing
        // again.
        if (countries == null) {
            countries = new ArrayList<>();
            String jsonText = "[{\"name\":\"中国大陆\",\"code\":\"+86\"},{\"name\":\"香港\",\"code\":\"+852\"},{\"name\":\"澳门\",\"code\":\"+853\"},{\"name\":\"台湾\",\"code\":\"+886\"},{\"name\":\"韩国\",\"code\":\"+82\"},{\"name\":\"日本\",\"code\":\"+81\"},{\"name\":\"美国\",\"code\":\"+1\"},{\"name\":\"新加坡\",\"code\":\"+65\"},{\"name\":\"巴西\",\"code\":\"+55\"},{\"name\":\"俄罗斯\",\"code\":\"+7\"},{\"name\":\"马来西亚\",\"code\":\"+60\"},{\"name\":\"加拿大\",\"code\":\"+1\"},{\"name\":\"澳大利亚\",\"code\":\"+61\"},{\"name\":\"英国\",\"code\":\"+44\"},{\"name\":\"意大利\",\"code\":\"+39\"},{\"name\":\"泰国\",\"code\":\"+66\"},{\"name\":\"德国\",\"code\":\"+49\"},{\"name\":\"墨西哥\",\"code\":\"+52\"},{\"name\":\"葡萄牙\",\"code\":\"+351\"},{\"name\":\"法国\",\"code\":\"+33\"},{\"name\":\"越南\",\"code\":\"+84\"},{\"name\":\"印度\",\"code\":\"+91\"},{\"name\":\"秘鲁\",\"code\":\"+51\"},{\"name\":\"菲律宾\",\"code\":\"+63\"},{\"name\":\"印尼\",\"code\":\"+62\"},{\"name\":\"文莱\",\"code\":\"+673\"},{\"name\":\"西班牙\",\"code\":\"+34\"}]";
            if (!TextUtils.isEmpty(jsonText)) {
                countries = (ArrayList) JsonUtils.fromJson(jsonText, new TypeToken<ArrayList<Country>>() {
                }.getType());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.picker_cancel:
                dismiss();
                break;
            case R.id.picker_confirm:
                if (listener2 != null) {
                    // Valid because the wheel labels were built from this same list in the same
                    // order.
                    listener2.onCountrySelected(countries.get(selectedIndex));
                }
                dismiss();
                break;
        }
    }

    public void setOnCountrySelectedListener(OnCountrySelectedListener listener2) {
        this.listener2 = listener2;
    }
}
