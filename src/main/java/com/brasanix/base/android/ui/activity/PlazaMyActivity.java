/*
 * Shows the plaza given by the extra plazaIntentModel. initData starts PlazaAppTask at once; it
 * fetches the plaza items in the background and fills plazaGrid with their names. appList keeps
 * the matching models in the same order, so a grid position maps straight to its model. One shared
 * click listener sends the back, personal, set and about buttons to the delegate from PlazaConfig.
 * The search button goes to search, which opens SearchTopicListActivity with the keyword and the
 * same plaza model.
 */
package com.brasanix.base.android.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;

import com.brasanix.plaza.android.service.impl.PlazaServiceImpl;
import com.brasanix.plaza.android.service.model.PlazaAppModel;
import com.brasanix.plaza.android.ui.activity.IntentPlazaModel;
import com.brasanix.plaza.android.ui.activity.delegate.PlazaConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The plaza (extra "plazaIntentModel"): its items, the buttons that call the app's plaza delegate,
 * and a topic search box.
 */
public class PlazaMyActivity extends BaseActivity {

	private IntentPlazaModel plazaIntentModel;
	private PlazaConfig.PlazaDelegate plazaDelegate;
	private EditText searchEdit;
	private GridView plazaGrid;
	private List<PlazaAppModel> appList = new ArrayList<PlazaAppModel>();
	private PlazaAppTask plazaAppTask;

	@Override
	protected void initData() {
		plazaIntentModel = (IntentPlazaModel) intent.getSerializableExtra("plazaIntentModel");
		plazaDelegate = PlazaConfig.getInstance().getPlazaDelegate();
		plazaAppTask = new PlazaAppTask();
		plazaAppTask.execute();
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_plaza_activity"));
		searchEdit = (EditText) findViewById(resource.getViewId("mc_forum_plaza_search_edit"));
		plazaGrid = (GridView) findViewById(resource.getViewId("mc_forum_plaza_grid"));
	}

	@Override
	protected void initWidgetActions() {
		View.OnClickListener buttonListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == resource.getViewId("mc_forum_back_btn")) {
					onBackPressed();
				} else if (v.getId() == resource.getViewId("mc_forum_plaza_personal_btn")) {
					plazaDelegate.onPersonalClick(PlazaMyActivity.this);
				} else if (v.getId() == resource.getViewId("mc_forum_plaza_set_btn")) {
					plazaDelegate.onSetClick(PlazaMyActivity.this);
				} else if (v.getId() == resource.getViewId("mc_forum_plaza_about_btn")) {
					plazaDelegate.onAboutClick(PlazaMyActivity.this);
				} else {
					// Only the search button reaches this branch, since it is the one id left in
					// the list registered below.
					search();
				}
			}
		};
		for (String name : new String[] { "mc_forum_back_btn", "mc_forum_plaza_personal_btn",
				"mc_forum_plaza_set_btn", "mc_forum_plaza_about_btn", "mc_forum_plaza_search_btn" }) {
			// Each id must exist in the layout, because findViewById returns null for a missing
			// one and this call would then throw.
			findViewById(resource.getViewId(name)).setOnClickListener(buttonListener);
		}
		plazaGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes appList directly, because onPostExecute adds to appList and to
				// the grid's names together and in the same order.
				plazaDelegate.onAppItemClick(PlazaMyActivity.this, appList.get(position));
			}
		});
	}

	private void search() {
		String keyword = searchEdit.getText().toString().trim();
		// The keyword is trimmed first, so one made only of spaces is refused with a warning.
		if (keyword.length() == 0) {
			warnMessageById("mc_forum_no_keywords");
			return;
		}
		Intent searchIntent = new Intent(this, SearchTopicListActivity.class);
		searchIntent.putExtra("keyword", keyword);
		searchIntent.putExtra("plazaIntentModel", plazaIntentModel);
		startActivity(searchIntent);
	}

	@Override
	public void onBackPressed() {
		// The delegate gets the first say; when it returns true it has handled back, and the
		// default back step is skipped.
		if (!plazaDelegate.onPlazaBackPressed(this)) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The task is created in initData, so this field is set by the time the screen is
		// destroyed.
		plazaAppTask.cancel(true);
	}

	/**
	 * Shows the items by name; the marker item of an empty or unchanged list is left out.
	 */
	class PlazaAppTask extends AsyncTask<Void, Void, List<PlazaAppModel>> {

		@Override
		protected List<PlazaAppModel> doInBackground(Void... params) {
			return new PlazaServiceImpl(PlazaMyActivity.this).getPlazaAppList();
		}

		@Override
		protected void onPostExecute(List<PlazaAppModel> result) {
			// A null result means no data came back; the user is warned and the grid stays empty.
			if (result == null) {
				warnMessageById("mc_forum_warn_no_such_data");
				return;
			}
			List<String> names = new ArrayList<String>();
			for (PlazaAppModel model : result) {
				// An item is skipped when it is an empty one or has no name; the model and its
				// name are added as a pair, which keeps both lists aligned.
				if (!model.isEmpty() && model.getModelName() != null) {
					appList.add(model);
					names.add(model.getModelName());
				}
			}
			// A new adapter is built over the names every time the task completes.
			plazaGrid.setAdapter(new ArrayAdapter<String>(PlazaMyActivity.this,
					android.R.layout.simple_list_item_1, names));
		}
	}
}
