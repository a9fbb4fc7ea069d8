/*
 * Lets the user edit a user name prefilled from the "name" intent extra, checks it with the
 * server, and hands it back to the caller only when the server reports it free. Tapping complete
 * reads the field, rejects empty text locally, hides the keyboard and posts the name through the
 * use case. The reply comes back through onSuccess or onError. The name is kept in a field between
 * the tap and the reply, so the value returned is the text as it was at the tap, not the field's
 * current text.
 */
package com.android.superdrive.ui.garagesys;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.superdrive.R;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.common.usecase.ExistUserNameUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.KeyBoardUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ChangeNameActivity
 * @Description: 修改用户名的界面
 */
public class ChangeNameActivity extends BaseCarsquareActivity implements
        View.OnClickListener, UseCaseListener {

    @ViewInject(R.id.back)
    private ImageView back;

    @ViewInject(R.id.tv_complete)
    private TextView complete;

    @ViewInject(R.id.ed_name)
    private EditText name;

    @ViewInject(R.id.iv_delete)
    private ImageView iv_delete;

    private String oldName;
    private String userName;
    /**
     * Created once in initCase and reused for every check, with this activity as its listener.
     */
    private ExistUserNameUseCase nameUseCase;

    /**
     * Given to the use case and compared in onSuccess, so only replies to the name check are acted
     * on.
     */
    private static final int CHECK_NAME_EXIST_ID = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changename);
        ViewUtils.inject(this);
        oldName = getIntent().getStringExtra("name");
        name.setText(oldName);
        initClick();
        // onClick uses nameUseCase without a null check, so initCase has to run here, before any
        // tap can arrive.
        initCase();
    }

    private void initCase() {
        if (nameUseCase == null) {
            nameUseCase = new ExistUserNameUseCase();
            nameUseCase.setUseCaseListener(this);
            nameUseCase.setRequestId(CHECK_NAME_EXIST_ID);
        }
    }

    private void initClick() {
        iv_delete.setOnClickListener(this);
        back.setOnClickListener(this);
        complete.setOnClickListener(this);
        name.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the Done action hides the keyboard. Returning false leaves the event
                // unconsumed, so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyBoardUtils.getInstance().hideKeyBoard(
                            ChangeNameActivity.this);
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                ActivityControllerUtils.getInstance().finish(this);
                break;
            case R.id.tv_complete:
                // Stored in a field rather than a local because the reply arrives later in
                // onSuccess, which returns this value to the caller.
                userName = name.getText().toString();
                // isEmpty is true only for null or zero length, so a name made only of spaces
                // passes and is sent to the server.
                if(TextUtils.isEmpty(userName)){
                    ToastUtils.showToast("用户名不能为空！");
                    return;
                }
                InputMethodManager imm = (InputMethodManager) name.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏软键盘
                nameUseCase.setParams(userName);
                nameUseCase.doPost();
                break;
            case R.id.iv_delete:
                name.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int requestId, String response) {
        // Replies tagged with any other request id are ignored.
        if(requestId == CHECK_NAME_EXIST_ID){
            try{
                JSONObject obj = new JSONObject(response);
                String result = obj.getString("result");
                // Result "1" finishes with a map holding the checked name under "name"; results
                // other than "1", "2" and "4" show nothing. A reply that is not JSON, or has no
                // "result" key, throws JSONException, which is only printed.
                if("1".equals(result)){//用户名不存在
                    HashMap<String, String> map = new HashMap<>();
                    map.put("name", userName);
                    ActivityControllerUtils.getInstance().finish(
                            this, map);
                }else if("2".equals(result)){//用户名不能为空
                    ToastUtils.showToast("用户名不能为空！");
                }else if("4".equals(result)){//用户名已存在
                    Toast.makeText(this,"该用户名已存在，换一个试试吧~",Toast.LENGTH_LONG).show();
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        // Picks a message by Volley error subclass; any other subclass, such as a parse error,
        // falls through to the generic server_net_error message.
        if (error instanceof ServerError) {
            ToastUtils.showToast(R.string.server_error);
        } else if (error instanceof NoConnectionError) {
            ToastUtils.showToast(R.string.network_error);
        } else if (error instanceof TimeoutError) {
            ToastUtils.showToast(R.string.timeout_error);
        } else {
            ToastUtils.showToast(R.string.server_net_error);
        }
    }
}
