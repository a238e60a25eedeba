/*
 * Shows a "can't log in?" help page made of four rows that open and close. onCreate installs the
 * layout, records this activity in BaseApplication.currentActivity and then calls initViews.
 * initViews looks up each row, its arrow icon and its detail view, and makes this activity the
 * click listener for all four rows. Each tap in onClick flips one of four expansion flags and
 * updates only that row's arrow and detail, so rows open and close independently and several can
 * be open at once.
 */
package com.jaldevik.weixinmh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;

public class LoginUnableActivity extends Activity implements View.OnClickListener {

    /**
     * Row containers; each is the tap target that toggles its own detail panel.
     */
    private RelativeLayout rowOne;

    private RelativeLayout rowTwo;

    private RelativeLayout rowThree;

    private RelativeLayout rowFour;

    /**
     * Arrow icons: right_grey while a row is collapsed, down_grey while it is expanded.
     */
    private ImageView arrowOne;

    private ImageView arrowTwo;

    private ImageView arrowThree;

    private ImageView arrowFour;

    /**
     * Detail panels shown or removed by the rows; the fourth is a LinearLayout rather than a
     * single TextView, but it is toggled the same way.
     */
    private TextView detailOne;

    private TextView detailTwo;

    private TextView detailThree;

    private LinearLayout detailFour;

    /**
     * Per-row state. Every flag starts false, so the first tap on any row expands it whatever the
     * layout first drew.
     */
    private boolean expandedOne = false;

    private boolean expandedTwo = false;

    private boolean expandedThree = false;

    private boolean expandedFour = false;

    private TextView titleText;

    /**
     * Must run after setContentView, because every lookup here searches the installed layout; run
     * earlier, it would find no views.
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.menu_text);
        titleText.setText("无法登陆？");
        rowOne = (RelativeLayout) findViewById(R.id.row_one);
        rowTwo = (RelativeLayout) findViewById(R.id.row_two);
        rowThree = (RelativeLayout) findViewById(R.id.row_three);
        rowFour = (RelativeLayout) findViewById(R.id.row_four);
        arrowOne = (ImageView) findViewById(R.id.arrow_one);
        arrowTwo = (ImageView) findViewById(R.id.arrow_two);
        arrowThree = (ImageView) findViewById(R.id.arrow_three);
        arrowFour = (ImageView) findViewById(R.id.arrow_four);
        detailOne = (TextView) findViewById(R.id.detail_one);
        detailTwo = (TextView) findViewById(R.id.detail_two);
        detailThree = (TextView) findViewById(R.id.detail_three);
        detailFour = (LinearLayout) findViewById(R.id.detail_four);
        rowOne.setOnClickListener(this);
        rowTwo.setOnClickListener(this);
        rowThree.setOnClickListener(this);
        rowFour.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case is a two-state toggle. An open row clears its flag, shows the right arrow and
        // sets the detail GONE so it takes no space; a closed row does the reverse with the down
        // arrow and VISIBLE. For example, two taps on row one go false to true to false and leave
        // the detail hidden again.
        switch (v.getId()) {
            case R.id.row_one:
                if (expandedOne) {
                    expandedOne = false;
                    arrowOne.setImageResource(R.drawable.right_grey);
                    detailOne.setVisibility(View.GONE);
                } else {
                    expandedOne = true;
                    arrowOne.setImageResource(R.drawable.down_grey);
                    detailOne.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.row_two:
                if (expandedTwo) {
                    expandedTwo = false;
                    arrowTwo.setImageResource(R.drawable.right_grey);
                    detailTwo.setVisibility(View.GONE);
                } else {
                    expandedTwo = true;
                    arrowTwo.setImageResource(R.drawable.down_grey);
                    detailTwo.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.row_three:
                if (expandedThree) {
                    expandedThree = false;
                    arrowThree.setImageResource(R.drawable.right_grey);
                    detailThree.setVisibility(View.GONE);
                } else {
                    expandedThree = true;
                    arrowThree.setImageResource(R.drawable.down_grey);
                    detailThree.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.row_four:
                if (expandedFour) {
                    expandedFour = false;
                    arrowFour.setImageResource(R.drawable.right_grey);
                    detailFour.setVisibility(View.GONE);
                } else {
                    expandedFour = true;
                    arrowFour.setImageResource(R.drawable.down_grey);
                    detailFour.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_unable);
        // Publishes this activity as the application's current one before the views are wired up.
        BaseApplication.currentActivity = this;
        initViews();
    }
}
