/*
 * Modal dialog that shows a subtitle and an optional image. When its close button is pressed, it
 * passes the award value set by init to the caller's listener as the which argument, then
 * dismisses itself.
 */
package com.mivania.fifa.presentation.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivania.fifa.R;

public class SpsDialog extends AppCompatDialog {
    public static final int CUP = 1;
    public static final int FLAG = 2;
    public static final int BALL = 3;
    public static final int SURVEY = 4;

    private TextView mTitleView;
    private ImageView mImageView;
    private int mCurrentAward;

    public SpsDialog(Context context, DialogInterface.OnClickListener listener) {
        super(context, R.style.DialogNoTitleTransparent);
        setContentView(R.layout.dialog_sps);
        // Back presses and outside taps are disabled, so the close button is the user's only way
        // to leave the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        findViewById(R.id.closeBtn).setOnClickListener(v -> {
            listener.onClick(SpsDialog.this, mCurrentAward);
            dismiss();
        });

        mImageView = findViewById(R.id.award);
        mTitleView = findViewById(R.id.subTitle);
    }

    public void init(int subTitle, int image, int award) {
        mCurrentAward = award;
        mTitleView.setText(subTitle);
        // -1 means no image, so the view is cleared rather than keeping the image from a previous
        // init.
        if (image == -1) {
            mImageView.setImageBitmap(null);
        } else {
            mImageView.setImageResource(image);
        }
    }
}
