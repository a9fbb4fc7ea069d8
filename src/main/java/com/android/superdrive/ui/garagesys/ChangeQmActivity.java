/*
 * Lets the user edit a signature prefilled from the "qm" intent extra and, on complete, returns
 * the edited text to the caller under the key "qm". There is no validation or server call, so
 * empty text is returned as it stands. The delete icon empties the field, and back finishes
 * through ActivityControllerUtils without passing any map.
 */
package com.android.superdrive.ui.garagesys;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

/**
 * @ClassName: ChangeQmActivity
 * @Description: 修改签名的界面
 */
public class ChangeQmActivity extends BaseCarsquareActivity implements
        View.OnClickListener {
    @ViewInject(R.id.back)
    private ImageView back;

    @ViewInject(R.id.tv_complete)
    private TextView complete;

    @ViewInject(R.id.ed_name)
    private EditText name;

    @ViewInject(R.id.iv_delete)
    private ImageView iv_delete;

	private String oldQm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signing);
        ViewUtils.inject(this);
		oldQm = getIntent().getStringExtra("qm");
        name.setText(oldQm);
        initClick();
    }

    private void initClick() {
        iv_delete.setOnClickListener(this);
        back.setOnClickListener(this);
        complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                ActivityControllerUtils.getInstance().finish(this);
                break;
            case R.id.tv_complete:
                // Hides the soft keyboard using the focused view's window token before the screen
                // finishes.
                InputMethodManager imm = (InputMethodManager) name.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏软键盘
                // A single-entry map carries the text; ActivityControllerUtils.finish is what
                // delivers it back to the caller.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("qm", name.getText().toString());
                ActivityControllerUtils.getInstance().finish(this, map);
                break;
            case R.id.iv_delete:
                name.setText("");
                break;
            default:
                break;
        }
    }


}
