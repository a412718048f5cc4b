/*
 * Lets a newly registered user set a nickname, a gender and an avatar, then forwards them to a
 * target screen. initData reads the target class and its extras from the launching intent and
 * loads the stored nickname and user id. initViews prefills the nickname field when the stored one
 * is an email address, and initWidgetActions wires the buttons. Saving checks the nickname length
 * and runs UpdateAsyncTask, which calls the user service off the UI thread. On success it caches
 * the profile locally, forwards through goToTargetActivity and finishes; skipping or pressing back
 * forwards without saving.
 */
package com.brasanix.base.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.db.UserJsonDBUtil;
import com.brasanix.forum.android.db.helper.UserJsonDBHelper;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.io.Serializable;
import java.util.HashMap;

public class RegSuccActivity extends BasePhotoPreviewActivity {

  private ImageView headerImg;
  private Button saveInfoSubmitBtn;
  private Button cancelSubmitBtn;
  private Button takePhotoBtn;
  private Button localPhotoBtn;

  private EditText nickNameEdit;
  private Button maleRadio;
  private Button femaleRadio;

  /**
   * Destination read from the "tag" extra; when it is null, goToTargetActivity starts nothing and
   * the screen simply closes.
   */
  private Class<?> goToActivityClass;
  /**
   * Every entry is copied as an extra into the forwarding intent.
   */
  private HashMap<String, Serializable> goParam;
  private LinearLayout maleBox;
  private LinearLayout femaleBox;
  private UpdateAsyncTask updateAsyncTask;

  private UserService userService;
  private long userId;
  private String nickName;
  /**
   * Length bounds handed to the StringUtil checks when saving.
   */
  private int nickNameMaxLen = 20;
  private int nickNameMinLen = 3;
  /**
   * Set to 1 by the male box and 0 by the female box; it starts at the value the female box sets.
   */
  int gender = 0;
  
  /**
   * Builds an intent for goToActivityClass carrying every goParam entry. It does not finish this
   * activity, so each caller calls finish itself.
   */
  private void goToTargetActivity(){
    if (goToActivityClass != null) {
      Intent intent = new Intent(this, goToActivityClass);
      if (goParam != null) {
        for (String key : goParam.keySet()) {
          intent.putExtra(key, goParam.get(key));
        }
      }
      startActivity(intent);
    }
  }
  

  @Override
  protected boolean exitCheckChanged() {
    return false;
  }

  @Override
  protected void exitNoSaveEvent() {

  }

  @Override
  protected void exitSaveEvent() {

  }

  @Override
  protected void initData() {
    super.initData();
    uploadType = 1;

    if (intent != null) {
      goToActivityClass = (Class<?>) intent.getSerializableExtra("tag");
      goParam = (HashMap<String, Serializable>) intent.getSerializableExtra("goParam");
    }
    userService = new UserServiceImpl(this);
    // initViews reads both values, so this must have run before it.
    nickName = userService.getNickname();
    userId = userService.getLoginUserId();
  }

  @Override
  protected void initViews() {
    setContentView(resource.getLayoutId("mc_forum_user_register_succ_activity"));
    super.initViews();
    saveInfoSubmitBtn = (Button) findViewById(resource.getViewId("mc_forum_user_save_info_submit_btn"));
    cancelSubmitBtn = (Button) findViewById(resource.getViewId("mc_forum_user_see_anywhere_submit_btn"));
    takePhotoBtn = (Button) findViewById(resource.getViewId("mc_forum_user_take_photo_btn"));
    localPhotoBtn = (Button) findViewById(resource.getViewId("mc_forum_user_local_photo_btn"));
    nickNameEdit = (EditText) findViewById(resource.getViewId("mc_forum_user_input_username_btn"));
    maleRadio = (Button) findViewById(resource.getViewId("mc_forum_gender_male_btn"));
    femaleRadio = (Button) findViewById(resource.getViewId("mc_forum_gender_female_btn"));
    headerImg = (ImageView) findViewById(resource.getViewId("mc_forum_head_img"));
    maleBox = (LinearLayout) findViewById(resource.getViewId("mc_forum_gender_male_box"));
    femaleBox = (LinearLayout) findViewById(resource.getViewId("mc_forum_gender_female_box"));
    if(StringUtil.isEmail(nickName)){
    	nickName = nickName.substring(0,nickName.indexOf("@"));
    	
        nickName = nickName + userId;
        nickNameEdit.setText(nickName);
    }
    
    // Puts the cursor at the end so typing extends the prefilled name.
    Editable etable = nickNameEdit.getText();
    Selection.setSelection(etable, etable.length());
  }

  @Override
  protected void initWidgetActions() {
    super.initWidgetActions();
    saveInfoSubmitBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String nickname = nickNameEdit.getText().toString();
        // Nothing is sent unless the nickname passes both the minimum and the maximum length
        // check; otherwise only a warning is shown.
        if(StringUtil.checkNickNameMinLen(nickname, nickNameMinLen)
        		&&StringUtil.checkNickNameMaxLen(nickname, nickNameMaxLen)){
          
          UserInfoModel userInfoModel = new UserInfoModel();
          userInfoModel.setUserId(userId);
          userInfoModel.setNickname(nickname);
          userInfoModel.setGender(gender);
          // An empty string is sent when no photo was uploaded; the signature is always sent
          // empty.
          userInfoModel.setIcon(iconPath != null ? iconPath : "");
          userInfoModel.setSignature("");

          // Cancelling any pending update means repeated taps leave only the latest request
          // running.
          if (updateAsyncTask != null) {
            updateAsyncTask.cancel(true);
          }
          updateAsyncTask = new UpdateAsyncTask();
          updateAsyncTask.execute(userInfoModel);

        }else{
          warnMessageById("mc_forum_user_nickname_length_error");
        }
      }
    });

    // Each gender box sets gender and swaps the two drawables, so the chosen option shows
    // select2_2 and the other select2_1.
    maleBox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        gender = 1;
        maleRadio.setBackgroundResource(resource.getDrawableId("mc_forum_select2_2"));
        femaleRadio.setBackgroundResource(resource.getDrawableId("mc_forum_select2_1"));
      }
    });

    femaleBox.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        gender = 0;
        maleRadio.setBackgroundResource(resource.getDrawableId("mc_forum_select2_1"));
        femaleRadio.setBackgroundResource(resource.getDrawableId("mc_forum_select2_2"));
      }
    });

    cancelSubmitBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
    	  goToTargetActivity();
    	RegSuccActivity.this.finish();
      }
    });

    takePhotoBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        cameraPhotoListener();
      }
    });

    localPhotoBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        localPhotoListener();
      }
    });
    
    // Enter only hides the soft keyboard; returning false lets the EditText still handle the key.
    nickNameEdit.setOnKeyListener(new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nickNameEdit.getWindowToken(), 0);
            }
            return false;
		}
	});
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // A cancelled AsyncTask skips onPostExecute, so a late result cannot forward or finish a
    // destroyed screen.
    if (updateAsyncTask != null) {
      updateAsyncTask.cancel(true);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result;
    // Back forwards only when backEventClickListener returns true, but it always finishes and
    // consumes the key.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
    	if(backEventClickListener()){
        	goToTargetActivity();
        }
        RegSuccActivity.this.finish();
        result = true;
    }else{
    	result = super.onKeyDown(keyCode, event);
    }
    return result;
  }


/**
 * An inner class, so it uses the activity's dialogs, its context and goToTargetActivity directly.
 */
class UpdateAsyncTask extends AsyncTask<UserInfoModel, Void, String> {
    
    /**
     * Kept so onPostExecute caches the same model that was sent.
     */
    private UserInfoModel model;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      showProgressDialog("mc_forum_warn_update", this);
    }

    @Override
    protected String doInBackground(UserInfoModel... params) {
      UserService userService = new UserServiceImpl(RegSuccActivity.this);

      if (params[0] == null) {
        return null;
      } else {
         model = params[0];
        return userService.updateUser(model.getNickname(),
            model.getIcon(), model.getGender(), model.getSignature(), -1);
      }
    }

    @Override
    protected void onPostExecute(String result) {
      hideProgressDialog();
      // A non-null result means failure: an empty string fails silently, and any other string is
      // turned into a message by MCForumErrorUtil. In both cases the screen stays open so the user
      // can retry.
      if (result != null) {
        if (!result.equals("")) {
          warnMessageByStr(MCForumErrorUtil.convertErrorCode(RegSuccActivity.this, result));
        }
        return;
      }
      UserJsonDBUtil util = UserJsonDBUtil.getInstance(RegSuccActivity.this);
      // Only a null result reaches this point; the profile is cached locally under the user id,
      // then the user is forwarded and the screen closes.
      util.savePersonalInfo(model.getUserId(), 1, UserJsonDBHelper.buildPersonalInfo(model));
      warnMessageById("mc_forum_user_update_succ");
      goToTargetActivity();
      RegSuccActivity.this.finish();
    }

  }


/**
 * The header shows the new bitmap only after a successful upload. A recycled bitmap is skipped
 * because drawing it would throw.
 */
@Override
protected void updateUIAfterUpload() {
	if(bitmap != null && uploadSucc){
    	 if(bitmap.isRecycled()){
 	    	return;
 	    } 
     	headerImg.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }
}
}
