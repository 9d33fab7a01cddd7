/*
 * Base activity for screens with a title bar and a back arrow. A subclass supplies its content
 * layout through setLayoutId, and onCreate shows that layout edge to edge and finds the title and
 * back views inside it. A tap on the back view finishes the activity.
 */
package com.norleria.xxcongressonazionalesieog.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.norleria.xxcongressonazionalesieog.R;
import com.norleria.xxcongressonazionalesieog.models.TextViewFuturaCondensed;

public class ToolbarActivity extends AppCompatActivity implements View.OnClickListener {

    private TextViewFuturaCondensed titleView;
    private ImageView backButton;
    private int layoutId;
    private View toolbarView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layoutId must already be set when this runs, so a subclass calls setLayoutId before
        // super.onCreate; otherwise the int default 0 is passed.
        setContentView(layoutId);

        // Lets the content draw behind the status bar; from Lollipop on, the bar itself is also
        // made transparent so the layout shows through.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        toolbarView = LayoutInflater.from(this).inflate(R.layout.toolbar_sections, null);

        // Both views are looked up in the subclass's content layout, so that layout must contain
        // views with these ids; a missing one leaves the field null and the listener call fails.
        titleView = (TextViewFuturaCondensed) findViewById(R.id.txt_title_toolbar);
        backButton = (ImageView) findViewById(R.id.img_toolbar_back);
        backButton.setOnClickListener(this);

    }
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.img_toolbar_back:
                finish();
                break;
        }
    }
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
    public void setTitleText(String text) {
        // Usable only after onCreate, since titleView is null until then.
        titleView.setText(text);
    }
}
