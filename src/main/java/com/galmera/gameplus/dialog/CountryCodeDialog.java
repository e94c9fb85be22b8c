/*
 * Shows a fixed table of region names and calling codes as a list, one row per entry, formatted as
 * name, two spaces, plus and code. Tapping a row cancels the dialog and then answers the
 * GetDataCallback with code 0, the region name and the code without the plus. The close icon only
 * cancels, so the caller gets no answer at all for a dismissal. A touch outside the dialog does
 * not close it.
 */
package com.galmera.gameplus.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.utils.ResourceFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Country/region calling-code picker. A tap on a row answers callback(0, name, code), e.g.
 * (0, "中国香港", "852"), and closes; the close icon closes without an answer.
 */
public class CountryCodeDialog extends BaseDialog {

    /**
     * List rows are built in this array's order and a tap's position indexes back into it, so rows
     * and answers stay matched only while both come from this one array; each entry is {name, code
     * without the plus}.
     */
    private static final String[][] COUNTRY_CODES = {
            {"中国大陆", "86"},
            {"中国香港", "852"},
            {"中国澳门", "853"},
            {"中国台湾", "886"},
            {"美国/加拿大", "1"},
            {"日本", "81"},
            {"韩国", "82"},
            {"新加坡", "65"},
            {"马来西亚", "60"},
            {"泰国", "66"},
            {"越南", "84"},
            {"菲律宾", "63"},
            {"印度尼西亚", "62"},
            {"印度", "91"},
            {"澳大利亚", "61"},
            {"新西兰", "64"},
            {"英国", "44"},
            {"德国", "49"},
            {"法国", "33"},
            {"俄罗斯", "7"},
    };

    private Activity act;
    private GetDataCallback callback;

    public CountryCodeDialog(Activity act, int theme, GetDataCallback callback) {
        super(act, theme);
        this.act = act;
        this.callback = callback;
        setOwnerActivity(act);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a row tap or the close icon dismisses it from its own views; a touch outside is
        // ignored.
        setCanceledOnTouchOutside(false);
        setContentView(ResourceFinder.getLayoutId(act, "gl_dialog_country_code"));

        List<String> rows = new ArrayList<String>();
        for (String[] country : COUNTRY_CODES) {
            // For example {"中国香港", "852"} becomes the row "中国香港  +852".
            rows.add(country[0] + "  +" + country[1]);
        }
        ListView lvCountryCode = (ListView) findViewById(ResourceFinder.getId(act, "lv_country_code"));
        // The row layout must hold a TextView with id tv_country_item, where ArrayAdapter writes
        // each row string.
        lvCountryCode.setAdapter(new ArrayAdapter<String>(act, ResourceFinder.getLayoutId(act, "gl_item_country_code"),
                ResourceFinder.getId(act, "tv_country_item"), rows));
        lvCountryCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cancelling comes before the answer, so any cancel listener fires for a picked
                // row just as it does for the close icon; only the callback arriving tells the two
                // apart.
                cancel();
                callback.callback(0, COUNTRY_CODES[position][0], COUNTRY_CODES[position][1]);
            }
        });

        // Dismisses without calling the callback, so a caller waiting for a code gets nothing in
        // this case.
        findViewById(ResourceFinder.getId(act, "iv_close")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                cancel();
            }
        });
    }
}
