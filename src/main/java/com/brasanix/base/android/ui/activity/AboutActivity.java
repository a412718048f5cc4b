/*
 * Shows an about screen whose content is loaded off the main thread as an AboutModel from
 * AboutServiceImpl. initData starts AboutInfoAsyncTask, which shows the loading box, fetches the
 * model, then either fills the text views through updateView or shows a warning. The loaded model
 * is kept in the aboutModel field, which the click handlers read. Until a load succeeds they do
 * nothing; afterwards they copy the phone number, compose an email, or open the website and weibo
 * pages. The task is cancelled before a new one starts and when the activity is destroyed.
 */
package com.brasanix.base.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.view.MCProgressBar;
import com.brasanix.forum.android.model.AboutModel;
import com.brasanix.forum.android.service.impl.AboutServiceImpl;

public class AboutActivity extends BaseActivity {

    private Button                 backBtn;
    private TextView               descText;
    private TextView               emailText;
    private TextView               qqText;
    private TextView               telText;
    private TextView               websiteText;
    private TextView               weiboSina;
    private TextView               weiboQQ;
    private RelativeLayout         loadingBox;
    private MCProgressBar          progressBar;

    /**
     * Stays null until a load returns a model. Every click handler except the back button checks
     * it before use.
     */
    private AboutModel             aboutModel;

    private AboutInfoAsyncTask     aboutInfoAsyncTask;

    /**
     * Separators that updateView hides together with a row: line1 with the description, line2
     * email, line3 website, line4 QQ, line5 phone, line6 Sina weibo. The QQ weibo row has no
     * separator hidden.
     */
    private ImageView              line1;
    private ImageView              line2;
    private ImageView              line3;
    private ImageView              line4;
    private ImageView              line5;
    private ImageView              line6;

    @Override
    protected void initData() {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so an older load cannot
        // overwrite the result of the new one.
        if (aboutInfoAsyncTask != null) {
            aboutInfoAsyncTask.cancel(true);
        }

        aboutInfoAsyncTask = new AboutInfoAsyncTask();
        aboutInfoAsyncTask.execute();
    }

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_about_activity"));
        backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
        descText = (TextView) findViewById(resource
                .getViewId("mc_forum_desc_text"));
        emailText = (TextView) findViewById(resource
                .getViewId("mc_forum_about_email_text"));
        qqText = (TextView) findViewById(resource
                .getViewId("mc_forum_aboout_qq_text"));
        telText = (TextView) findViewById(resource
                .getViewId("mc_forum_about_tel_text"));
        websiteText = (TextView) findViewById(resource
                .getViewId("mc_forum_about_web_text"));
        weiboSina = (TextView) findViewById(resource
                .getViewId("mc_forum_about_weibo_sina_text"));
        weiboQQ = (TextView) findViewById(resource
                .getViewId("mc_forum_about_webo_qq_text"));
        loadingBox = (RelativeLayout) findViewById(resource
                .getViewId("mc_forum_loading_container"));
        progressBar = (MCProgressBar) findViewById(resource
                .getViewId("mc_forum_progress_bar"));
        line1 = (ImageView) findViewById(resource.getViewId("mc_forum_line1"));
        line2 = (ImageView) findViewById(resource.getViewId("mc_forum_line2"));
        line3 = (ImageView) findViewById(resource.getViewId("mc_forum_line3"));
        line4 = (ImageView) findViewById(resource.getViewId("mc_forum_line4"));
        line5 = (ImageView) findViewById(resource.getViewId("mc_forum_line5"));
        line6 = (ImageView) findViewById(resource.getViewId("mc_forum_line6"));
    }

    @Override
    protected void initWidgetActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });

        telText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Copies only the bare number, without the label that updateView puts in front of
                // it, and does nothing when the number is null or blank.
                if (aboutModel == null || aboutModel.getTel() == null
                        || aboutModel.getTel().trim().equals("")) {
                    return;
                }

                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(aboutModel.getTel());

                warnMessageById("mc_forum_tel_copy_to_clipboard");
            }
        });

        emailText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (aboutModel == null)
                    return;

                // Hands the address to whichever app handles ACTION_SEND. EXTRA_EMAIL expects a
                // String array, hence the one-element array.
                Intent email = new Intent(Intent.ACTION_SEND);

                email.setType("text/plain");

                email.putExtra(Intent.EXTRA_EMAIL,
                        new String[] { aboutModel.getEmail() });

                startActivity(email);
            }
        });

        websiteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (aboutModel == null) {
                    return;
                }

                String url = aboutModel.getWebsite();
                if (!url.contains("http://") && !url.contains("https://")) {
                    url = "http://" + aboutModel.getWebsite();
                }

                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(intent);
            }
        });

        weiboQQ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (aboutModel == null) {
                    return;
                }

                // Same scheme rule as the website row, applied to the QQ weibo address.
                String url = aboutModel.getWeibo_qq();
                if (!url.contains("http://") && !url.contains("https://")) {
                    url = "http://" + aboutModel.getWeibo_qq();
                }

                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(intent);
            }
        });

        weiboSina.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (aboutModel == null) {
                    return;
                }

                String url = aboutModel.getWeibo_sina();
                if (!url.contains("http://") && !url.contains("https://")) {
                    url = "http://" + aboutModel.getWeibo_sina();
                }

                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a late result from calling updateView on the views of a destroyed
        // activity.
        if (aboutInfoAsyncTask != null) {
            aboutInfoAsyncTask.cancel(true);
        }
    }

    /**
     * Each non-empty field is written as its localized label, a space and the value, and an empty
     * field hides its row and separator. Views are only ever hidden here, never made visible
     * again, so a later call cannot restore a row that an earlier call hid.
     */
    public void updateView(AboutModel aboutModel) {
        if (aboutModel != null) {
            if (!aboutModel.getDesc().equals("")) {
                descText.setText(aboutModel.getDesc());
            } else {
                descText.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
            }

            if (!aboutModel.getEmail().equals("")) {
                emailText.setText(getResources().getString(
                        resource.getStringId("mc_forum_about_email"))
                        + " " + aboutModel.getEmail());
            } else {
                emailText.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
            }

            if (!aboutModel.getQq().equals("")) {
                qqText.setText(getResources().getString(
                        resource.getStringId("mc_forum_about_qq"))
                        + " " + aboutModel.getQq());
            } else {
                qqText.setVisibility(View.GONE);
                line4.setVisibility(View.GONE);
            }

            if (!aboutModel.getTel().equals("")) {
                telText.setText(getResources().getString(
                        resource.getStringId("mc_forum_about_tel"))
                        + " " + aboutModel.getTel());
            } else {
                telText.setVisibility(View.GONE);
                line5.setVisibility(View.GONE);
            }

            if (!aboutModel.getWebsite().equals("")) {
                websiteText.setText(getResources().getString(
                        resource.getStringId("mc_forum_about_web"))
                        + " " + aboutModel.getWebsite());
            } else {
                websiteText.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
            }

            // Unlike the other rows, the two weibo rows display only their label string; the
            // address in the model is used only by the click handler.
            if (!aboutModel.getWeibo_sina().equals("")) {
                weiboSina.setText(getResources().getString(
                        resource.getStringId("mc_forum_about_weibo_sina")));
            } else {
                weiboSina.setVisibility(View.GONE);
                line6.setVisibility(View.GONE);
            }

            if (!aboutModel.getWeibo_qq().equals("")) {
                weiboQQ.setText(getResources().getString(
                        resource.getStringId("mc_forum_about_weibo_qq")));
            } else {
                weiboQQ.setVisibility(View.GONE);
            }

        }
    }


    /**
     * The service call runs in doInBackground, and all view work is done in onPreExecute and
     * onPostExecute, which AsyncTask runs on the main thread.
     */
    class AboutInfoAsyncTask extends AsyncTask<Void, Void, AboutModel> {

        @Override
        protected AboutModel doInBackground(Void... params) {
            // getAoutInfo is the only step in this class that runs off the main thread.
            return new AboutServiceImpl(AboutActivity.this).getAoutInfo();
        }

        @Override
        protected void onPostExecute(AboutModel aboutModel) {
            super.onPostExecute(aboutModel);

            // The loading box is hidden through mHandler rather than directly. progressBar.hide
            // runs only if the box is still visible.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (loadingBox.getVisibility() == View.VISIBLE) {
                        loadingBox.setVisibility(View.GONE);
                        progressBar.hide();
                    }
                }
            });

            // A null model means nothing was loaded, so the views stay as they are and aboutModel
            // keeps its old value. If no earlier load succeeded, the click handlers keep returning
            // early.
            if (aboutModel != null) {
                updateView(aboutModel);
                AboutActivity.this.aboutModel = aboutModel;
            } else {
                warnMessageById("mc_forum_no_about");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading box is shown through mHandler before the background work starts.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    loadingBox.setVisibility(View.VISIBLE);
                    progressBar.show();
                }
            });
        }

    }

}
