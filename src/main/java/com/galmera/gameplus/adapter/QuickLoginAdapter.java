/*
 * Binds the saved quick-login accounts to list rows. Every count, item and row reads
 * quickLoginModel.getQuickArray() at call time, so changes to the model appear once the list
 * rebinds, for example after notifyDataSetChanged. Each row shows the account's text, sends its
 * position to the DeleteQuickLoginCallback when its delete text is tapped, and gets the selected
 * or normal background color depending on selectPosition.
 */
package com.galmera.gameplus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmera.gameplus.callback.DeleteQuickLoginCallback;
import com.galmera.gameplus.impl.object.QuickLoginModel;
import com.galmera.gameplus.utils.ColorHelper;
import com.galmera.gameplus.utils.ResourceFinder;

/**
 * Rows of the saved quick-login accounts: the account text and a delete button, which hands the
 * row position to the DeleteQuickLoginCallback. The selected row is highlighted.
 */
public class QuickLoginAdapter extends BaseAdapter {

    private Activity ctx;
    private QuickLoginModel quickLoginModel;
    private DeleteQuickLoginCallback callback;
    /**
     * Starts at 0, so the first row is highlighted before any setSelectPosition call; a value
     * outside the rows highlights none.
     */
    private int selectPosition = 0;

    public QuickLoginAdapter(Activity ctx, QuickLoginModel quickLoginModel, DeleteQuickLoginCallback callback) {
        this.ctx = ctx;
        this.quickLoginModel = quickLoginModel;
        this.callback = callback;
    }

    /**
     * Redraws nothing itself; the new highlight shows only when the rows are bound again.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public int getCount() {
        return quickLoginModel.getQuickArray().size();
    }

    @Override
    public Object getItem(int position) {
        return quickLoginModel.getQuickArray().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when a row above is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, which is why text, listener and background are all
        // set again below for the new position.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(ResourceFinder.getLayoutId(ctx, "gl_item_quick_login"), parent, false);
        }
        TextView tvAccount = (TextView) convertView.findViewById(ResourceFinder.getId(ctx, "tv_quick_login_account"));
        tvAccount.setText(quickLoginModel.getQuickArray().get(position).getShowText());

        TextView tvDelete = (TextView) convertView.findViewById(ResourceFinder.getId(ctx, "tv_quick_login_delete"));
        // A fresh listener per bind captures this position, so a view recycled from row 4 to row 1
        // reports 1. The adapter removes nothing; the callback owns deletion and any refresh.
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(position);
            }
        });

        // Every bind sets one of the two colors, so a recycled view that was highlighted loses it
        // when it lands on another row.
        String colorName = position == selectPosition ? "gl_login_item_selected" : "gl_login_item_normal";
        convertView.setBackgroundColor(ColorHelper.getColor(ctx, ResourceFinder.getColorId(ctx, colorName)));
        return convertView;
    }
}
