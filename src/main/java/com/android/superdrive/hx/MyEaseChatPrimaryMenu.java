/*
 * Replaces the EaseUI primary menu with a plain text field and a more button. Pressing the
 * keyboard's send action hands the trimmed text to the listener and clears the field, and the more
 * button calls onMore. The emoji and extend-menu hooks of the base class are left empty.
 */
package com.android.superdrive.hx;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.hyphenate.easeui.widget.EaseChatPrimaryMenuBase;

/**
 * 环信聊天 自定义底部栏,去掉Emoji和录音
 */
public class MyEaseChatPrimaryMenu extends EaseChatPrimaryMenuBase implements TextView.OnEditorActionListener,View.OnClickListener {
    private EditText input_et;
    private ImageView iv_more;

    private MyEaseChatPrimaryMenuListener myEaseChatPrimaryMenuListener;

    public interface MyEaseChatPrimaryMenuListener {
        //点击更多
        void onMore();

        //发送
        void onSendMessage(String content);
    }

    public void setMyEaseChatPrimaryMenuListener(MyEaseChatPrimaryMenuListener myEaseChatPrimaryMenuListener) {
        this.myEaseChatPrimaryMenuListener = myEaseChatPrimaryMenuListener;
    }

    public MyEaseChatPrimaryMenu(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflates the layout as children of this view; both widgets must exist in it, or the
        // listener setup fails with a NullPointerException.
        LayoutInflater.from(getContext()).inflate(R.layout.chat_input_layout, this);
        input_et = (EditText) findViewById(R.id.input_et);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        initListener();
    }

    private void initListener() {
        input_et.setOnEditorActionListener(this);
        iv_more.setOnClickListener(this);
    }


    @Override
    public void onEmojiconInputEvent(CharSequence emojiContent) {

    }

    @Override
    public void onEmojiconDeleteEvent() {

    }

    @Override
    public void onExtendMenuContainerHide() {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        //点击键盘发送键
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            if (myEaseChatPrimaryMenuListener!=null) {
                if(!TextUtils.isEmpty(input_et.getText().toString().trim())){
                    myEaseChatPrimaryMenuListener.onSendMessage(input_et.getText().toString().trim());
                    input_et.setText("");
                }
            }
        }
        // Returning false leaves the event unconsumed, so the editor still applies its default
        // handling.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_more:
                if (myEaseChatPrimaryMenuListener != null) {
                    myEaseChatPrimaryMenuListener.onMore();
                }
                break;
        }
    }
}
