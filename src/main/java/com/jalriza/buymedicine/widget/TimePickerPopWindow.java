/*
 * Shows a full-screen popup with two linked wheels: the left wheel lists keys, and the right wheel
 * lists the names from the NameValuePair list stored under the chosen left key. Picking on the
 * left refills the right wheel through onSelected. The confirm button passes the left item and the
 * matching pair to the registered SelectedListener. The left list and right map are held by
 * reference and read again on every refill.
 */
package com.jalriza.buymedicine.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.widget.wheelview.WheelView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.httpclient.NameValuePair;

/**
 * 收货时间选择器
 */
public class TimePickerPopWindow extends PopupWindow implements View.OnClickListener, WheelView.OnWheelViewListener {
    private WheelView wvLeft;
    private WheelView wvRight;
    private ArrayList<String> left;
    private HashMap<String, ArrayList<NameValuePair>> right;
    private Context context;
    private TextView tvCancel;
    private TextView tvConfirm;
    private SelectedListener selectedListener;

    /**
     * Every entry of left needs a list in right, and left must be non-empty, because the first key
     * fills the right wheel at once.
     */
    public TimePickerPopWindow(Context context, ArrayList<String> left, HashMap<String, ArrayList<NameValuePair>> right) {
        super(context);
        this.context = context;
        this.left = left;
        this.right = right;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.receive_time_picker, null);
        tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
        wvLeft = ((WheelView) view.findViewById(R.id.wvLeft));
        wvRight = (WheelView) view.findViewById(R.id.wvRight);
        wvLeft.setOffset(1);
        wvRight.setOffset(1);
        wvLeft.setItems(left);
        // The right wheel starts with the names under the first left key; left.get(0) throws on an
        // empty list.
        wvRight.setItems(getShowStringList(left.get(0)));
        // Clicks on the root view fall to the default branch of onClick, so tapping outside the
        // buttons dismisses the popup.
        view.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        wvLeft.setOnWheelViewListener(this);
        wvRight.setOnWheelViewListener(this);
        setContentView(view);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setTouchable(true);
        // The background is fully transparent (alpha 0 in ARGB).
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tvCancel:
            dismiss();
            if(selectedListener != null)
            {
                selectedListener.onCancelSelected();
            }
            break;
        case R.id.tvConfirm:
            dismiss();
            if(selectedListener != null)
            {
                // The pair is found by the right wheel's index in the list under the selected left
                // item, for example key K with right index 2 gives right.get(K).get(2). The index
                // lines up because getShowStringList builds the right items in the same order as
                // that list.
                selectedListener.onConfirmSelected(wvLeft.getSeletedItem(), right.get(wvLeft.getSeletedItem()).get(wvRight.getSeletedIndex()));
            }
            break;
        default:
            dismiss();
        }
    }

    @Override
    public void onSelected(View wheelView, int selectedIndex, String item) {
        switch (wheelView.getId()) {
        case R.id.wvLeft:
            // Only the left wheel triggers a refill; the right wheel's choice is read only when
            // confirm is pressed.
            wvRight.setItems(getShowStringList(item));
            break;
        default:
            break;
        }
    }

    /**
     * Copies the names in list order from the pairs under key; the key must be present in right,
     * or the size call has nothing to work on.
     */
    private ArrayList<String> getShowStringList(String key) {
        ArrayList<String> list = new ArrayList<>();
        ArrayList<NameValuePair> l = right.get(key);
        int length = l.size();
        for (int i = 0; i < length; i++) {
            list.add(l.get(i).getName());
        }
        return list;
    }

    /**
     * Callback for the two buttons: confirm receives the left item and the chosen pair, and cancel
     * receives nothing.
     */
    public interface SelectedListener {
        public void onConfirmSelected(String left, NameValuePair pair);

        public void onCancelSelected();
    }
}
