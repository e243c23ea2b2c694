/*
 * Lists downloaded files recorded in a local xUtils database for one type and the current user,
 * and lets the user filter them by title, open one in an outside viewer, or delete it. onCreate
 * reads the "type" extra and calls initView, then creates the DbUtils handle and loads the
 * unfiltered rows. Those rows go into the shared list that backs YXZAdapter. Every handler clears
 * that same list, queries again and notifies the adapter, so the list object is only ever cleared
 * and refilled, never replaced.
 */
package com.valvivia.zhijia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.valvivia.zhijia.adapter.YXZAdapter;
import com.valvivia.zhijia.utils.SharedPreUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import calmefen.zhijia.bean.ZLXZinfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class YXZActivity extends Activity {
	private EditText searchEdit;
	private RelativeLayout re_bk;
	private SearchView searchView;
	private ListView listView;
	private ImageButton clear;
	/**
	 * Category taken from the launching Intent's "type" extra; every query here filters on it
	 * together with the saved UID.
	 */
	private String type;
	DbUtils db;
	String str;
	YXZAdapter mAdapter;
	private Boolean isSearch = false;
	/**
	 * Single list instance handed to YXZAdapter; handlers change it in place so
	 * notifyDataSetChanged sees the new rows.
	 */
	private List<ZLXZinfo> list = new ArrayList<ZLXZinfo>();
	/**
	 * Search text that refreshData places inside the title LIKE pattern.
	 */
	private String txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yxz_layout);
		// Keeps the keyboard closed on entry even though the search field can take focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		type = getIntent().getStringExtra("type");
		initView();
		db = DbUtils.create(YXZActivity.this);
		try {
			// Matches rows on both the type extra and the UID read from SharedPreUtils; a null
			// result leaves mAdapter unset.
			List<ZLXZinfo> infos = db.findAll(Selector.from(ZLXZinfo.class)
					.where("type", "=", type).and("Uid", "=", SharedPreUtils.getInfo(YXZActivity.this, "UID")));
			Log.i("info", "下载=" + infos);
			if (infos != null) {
				list.addAll(infos);
				mAdapter = new YXZAdapter(YXZActivity.this, list);
				listView.setAdapter(mAdapter);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		searchEdit = (EditText) findViewById(R.id.query);
		clear = (ImageButton) findViewById(R.id.search_clear);
		re_bk = (RelativeLayout) findViewById(R.id.re_bk);
		listView = (ListView) findViewById(R.id.xzListView);
		re_bk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the clear button only while the field holds text: typing "a" shows it, and
				// deleting back to empty hides it.
				if (TextUtils.isEmpty(s)) {
					clear.setVisibility(View.INVISIBLE);
				} else {
					clear.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				isSearch = false;
			}
		});
		searchEdit.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The query is trimmed before it goes into the LIKE pattern, so "  abc " matches
				// titles containing "abc". An empty query gives "%%", which matches every row of
				// this type and user.
				str = searchEdit.getText().toString().trim();
				// Clearing must come before refreshData, because refreshData appends with addAll
				// and would otherwise stack the results on the previous rows.
				list.clear();
				txt = str;
				refreshData();
				isSearch = true;
				// Returning false lets the editor's default action handling run as well.
				return false;
			}
		});
		clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the field also hides the clear button through the text watcher; the
				// unfiltered rows for this type and user are then reloaded.
				searchEdit.setText("");
				str = "";
				list.clear();
				isSearch = false;
				try {
					List<ZLXZinfo> infos = db.findAll(Selector
							.from(ZLXZinfo.class).where("type", "=",
									type)
									.and("Uid", "=", SharedPreUtils.getInfo(YXZActivity.this, "UID")));
					if (infos != null) {
						list.addAll(infos);
						mAdapter.notifyDataSetChanged();
					}
				} catch (DbException e) {
					isSearch = false;
					e.printStackTrace();
				}
			}
		});
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Captured as final so the dialog's confirm callback deletes the row chosen when
				// the long press happened.
				final ZLXZinfo info = list.get(position);
				AlertDialog.Builder builder=new AlertDialog.Builder(YXZActivity.this)
				.setTitle("温馨提示！")
				.setMessage("确定要删除此文件吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// The database row is removed before the file on disk. The result of
							// File.delete is not checked, so a file that is already gone still
							// lets the row disappear and the list reload.
							db.delete(info);
							File file = new File(info.getPath());
							file.delete();
							list.clear();
							List<ZLXZinfo> infos = db.findAll(Selector
									.from(ZLXZinfo.class).where("type", "=",
											type).and("Uid", "=",SharedPreUtils.getInfo(YXZActivity.this, "UID")));
							if (infos != null) {
								list.addAll(infos);
								mAdapter.notifyDataSetChanged();
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				})
				.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.create().show();
				// Returning true consumes the long press, so the item click handler does not also
				// fire.
				return true;
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ZLXZinfo info = list.get(position);
				String filePath = info.getPath();
				final File file = new File(filePath);
				if (file.exists()) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						// NEW_TASK and a MIME type from getFileTyte let the system choose a
						// viewer. If no app handles that type, startActivity throws and the catch
						// shows a toast instead.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(Uri.fromFile(file),
								getFileTyte(filePath));
						startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(YXZActivity.this, "未找到打开文件相应的程序！", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					// A missing file means the row is stale, so the row is deleted and the list
					// reloaded, which removes the entry from view.
					try {
						Toast.makeText(YXZActivity.this, "此文件不存在，或已被删除！", Toast.LENGTH_LONG)
								.show();
						db.delete(info);
						list.clear();
						List<ZLXZinfo> infos = db.findAll(Selector
								.from(ZLXZinfo.class).where("type", "=",
										type).and("Uid", "=",SharedPreUtils.getInfo(YXZActivity.this, "UID")));
						if (infos != null) {
							list.addAll(infos);
							mAdapter.notifyDataSetChanged();
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * Appends title matches without clearing the list first, so callers clear it beforehand. It
	 * also creates and attaches the adapter when onCreate left it unset because the first query
	 * returned null.
	 */
	public void refreshData() {
		try {
			List<ZLXZinfo> infos = db.findAll(Selector
					.from(ZLXZinfo.class).where("title", "like", "%" + txt + "%").and("type", "=", type)
					.and("Uid", "=", SharedPreUtils.getInfo(YXZActivity.this, "UID")));
			if (infos != null) {
				list.addAll(infos);
				isSearch = false;
				if (mAdapter == null) {
					mAdapter = new YXZAdapter(YXZActivity.this, list);
					listView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
			isSearch = false;
		}
	}
	public String getFileTyte(String filename) {
		String type = "*/*";
		String TextType = "text/*";
		String pictureType = "image/*";
		String videoType = "video/*";
		String audioType = "audio/*";
		String wordType = "application/msword";
		String excelType = "application/vnd.ms-excel";
		String pptType = "application/vnd.ms-powerpoint";
		String pdfType = "application/pdf";
		if (filename.endsWith(".gif") || filename.endsWith(".jpg")
				|| filename.endsWith(".png") || filename.endsWith(".GIF")
				|| filename.endsWith(".JPG") || filename.endsWith(".PNG")) {
			type = pictureType;
		} else if (filename.endsWith(".mp3")) {
			type = audioType;
		} else if (filename.endsWith(".mp4") || filename.endsWith(".rmvb")
				|| filename.endsWith(".rm")) {
			type = videoType;
		} else if (filename.endsWith(".txt") || filename.endsWith(".html")) {
			type = TextType;
		} else if (filename.endsWith(".pdf")) {
			type = pdfType;
		} else if (filename.endsWith(".doc")) {
			type = wordType;
		} else if (filename.endsWith(".xls")) {
			type = excelType;
		} else if (filename.endsWith(".ppt")) {
			type = pptType;
		}
		return type;
	}
}
