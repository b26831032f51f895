/*
 * Custom header bar that inflates a layout of three text views into itself and sets them up from
 * XML attributes while it is being constructed. The left view shows its text or icon, and when it
 * has no icon it falls back to a back arrow that closes the hosting activity. The right view and
 * the title show their text, and the right view can also show an icon. The getters return the
 * three views so that callers can change them after construction.
 */
package com.zalvidex.pay.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidex.pay.R;
import com.zalvidex.pay.utils.Utils;

public class HeaderView extends LinearLayout {
    /**
     * Kept for inflation and for the back click, which casts it to Activity, so the back action
     * needs an Activity context.
     */
    private Context mContext;

    private TextView tvLeft;
    private TextView tvTitle;
    private TextView tvRight;

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Passing attachToRoot as true adds the inflated children directly under this
        // LinearLayout, which is where the findViewById calls below search.
        LayoutInflater.from(mContext).inflate(R.layout.widget_title_bar, this, true);
        tvLeft = (TextView) findViewById(R.id.tvLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvRight = (TextView) findViewById(R.id.tvRight);

        if (attrs != null) {
            TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.TitleBar);
            if (typedArray != null) {
                String title = typedArray.getString(R.styleable.TitleBar_title);
                // Defaults to true, so leaving this attribute out still gives the back arrow
                // unless a left_icon is set.
                boolean showBack = typedArray.getBoolean(R.styleable.TitleBar_show_back, true);
                String leftTitle = typedArray.getString(R.styleable.TitleBar_left_title);
                Drawable leftIcon = typedArray.getDrawable(R.styleable.TitleBar_left_icon);
                String rightTitle = typedArray.getString(R.styleable.TitleBar_right_title);
                Drawable rightIcon = typedArray.getDrawable(R.styleable.TitleBar_right_icon);

                if (tvLeft != null) {
                    if (!TextUtils.isEmpty(leftTitle)) {
                        tvLeft.setVisibility(View.VISIBLE);
                        tvLeft.setText(leftTitle);
                    }

                    // A custom left icon wins over the back arrow and is drawn above the text, and
                    // no click listener is attached in this branch.
                    if (leftIcon != null) {
                        tvLeft.setVisibility(View.VISIBLE);
                        // setCompoundDrawables draws nothing without bounds; using the intrinsic
                        // size draws the icon at its natural dimensions.
                        leftIcon.setBounds(0, 0, leftIcon.getIntrinsicWidth(), leftIcon.getIntrinsicHeight());
                        tvLeft.setCompoundDrawables(null, leftIcon, null, null);
                    } else if (showBack) {
                        tvLeft.setVisibility(View.VISIBLE);
                        // With no left title, the text is cleared so that only the arrow shows.
                        if (TextUtils.isEmpty(leftTitle)) {
                            tvLeft.setText("");
                        }

                        Drawable leftIcon1 = getResources().getDrawable(R.drawable.back_main_icon);
                        leftIcon1.setBounds(0, 0, leftIcon1.getIntrinsicWidth(), leftIcon1.getIntrinsicHeight());
                        // Unlike the custom icon, the back arrow sits to the left of any text.
                        tvLeft.setCompoundDrawables(leftIcon1, null, null, null);

                        // A tap finishes the activity, sets RESULT_CANCELED and runs Utils.OutAnim
                        // on it.
                        tvLeft.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((Activity)mContext).finish();
                                ((Activity)mContext).setResult(Activity.RESULT_CANCELED);
                                Utils.OutAnim((Activity)mContext);
                            }
                        });
                    }
                }

                // The right view becomes visible only when it has text or an icon; otherwise it
                // keeps the visibility set in the layout.
                if (tvRight != null) {
                    if (!TextUtils.isEmpty(rightTitle)) {
                        tvRight.setVisibility(View.VISIBLE);
                        tvRight.setText(rightTitle);
                    }

                    if (rightIcon != null) {
                        tvRight.setVisibility(View.VISIBLE);
                        rightIcon.setBounds(0, 0, rightIcon.getIntrinsicWidth(), rightIcon.getIntrinsicHeight());
                        tvRight.setCompoundDrawables(null, rightIcon, null, null);
                    }
                }

                // The title text is replaced only when the attribute is non-empty.
                if (tvTitle != null && !TextUtils.isEmpty(title)) {
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.setText(title);
                }
            }

            // All attribute values have already been read, so the array can go back to the pool.
            typedArray.recycle();
        }
    }

    public TextView getTvLeft() {
        return tvLeft;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvRight() {
        return tvRight;
    }
}
