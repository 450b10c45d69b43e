/*
 * Shows music entries that can be downloaded, each row with name, author, a progress bar and a
 * right-hand icon that pauses or resumes the download. All start and stop requests go through the
 * DownloadManager that DownloadService returns for the application context, and each request is
 * followed by notifyDataSetChanged, so the rows redraw. getView binds a ViewHolder to its
 * DownloadInfo, and when the item has a live HttpHandler it stores that holder by WeakReference as
 * the user tag on the handler's ManagerCallBack. The holder's refresh() then redraws progress and
 * icon from the item. A choose mode shows check boxes, setChoose keeps chooseSize as the count of
 * selected items, and startDownload resumes every selected one.
 */
package com.galdarix.teapotParty.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdarix.teapotParty.R;
import com.galdarix.teapotParty.download.BaseDownloadHolder;
import com.galdarix.teapotParty.download.DownloadInfo;
import com.galdarix.teapotParty.download.DownloadManager;
import com.galdarix.teapotParty.download.DownloadRequestCallBack;
import com.galdarix.teapotParty.download.DownloadService;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class InternetMusicAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<DownloadInfo> mList;
	private DownloadManager downloadManager;
	private boolean isChooseMode = false;
	private int chooseSize;

	public InternetMusicAdapter(Context mContext, ArrayList<DownloadInfo> list) {
		super();
		this.mContext = mContext;
		this.mList = list;
		downloadManager = DownloadService
				.getDownloadManager(mContext.getApplicationContext());

	}

	@Override
	public int getCount() {

		return mList == null ? 0 : mList.size();
	}

	@Override
	public DownloadInfo getItem(int position) {
		return position >= mList.size() ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated only when there is no recycled view; the holder caches the child
		// lookups and rides on the view as its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_music_internet_layout, null);
			holder = new ViewHolder();
			holder.item_music_name = (TextView) convertView
					.findViewById(R.id.item_music_name);
			holder.item_music_author = (TextView) convertView
					.findViewById(R.id.item_music_author);
			holder.music_check_cb = (CheckBox) convertView
					.findViewById(R.id.music_check_cb);
			holder.img_item_right = (ImageView) convertView
					.findViewById(R.id.img_item_right);
			holder.item_progressBar = (ProgressBar) convertView
					.findViewById(R.id.item_progressBar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DownloadInfo downloadInfo = mList.get(position);
		if (downloadInfo != null) {
			holder.update(downloadInfo);
			String name = downloadInfo.getFileName();
			String author = downloadInfo.getFileAuthor();
			HttpHandler.State state = downloadInfo.getState();

			holder.item_music_name.setText(name);
			holder.item_music_author.setText(author);
			// 编辑状态下显示勾选，否则隐藏
			if (isChooseMode) {
				holder.music_check_cb.setVisibility(View.VISIBLE);
				if (downloadInfo.isSelect()) {
					holder.music_check_cb.setChecked(true);
				} else {
					holder.music_check_cb.setChecked(false);
				}
			} else {
				holder.music_check_cb.setVisibility(View.GONE);
			}

			// A recycled row may come from a finished item, whose right icon is hidden.
			holder.img_item_right.setVisibility(View.VISIBLE);
			if (state != null) {
				switch (state) {
				// An item in an active state but with no handler has no running request behind it,
				// so resumeDownload is asked to create a handler and start it again.
				case WAITING:
				case STARTED:
				case LOADING:
					holder.img_item_right
							.setImageResource(R.drawable.selector_music_item_download_pause);
					HttpHandler<File> handler = downloadInfo.getHandler();
					if (handler == null)
						resumeDownload(downloadInfo, true);
					break;
				// A cancelled item without a handler goes through resumeDownload without creating
				// a handler and then stopDownload, in that order; each call also triggers
				// notifyDataSetChanged.
				case CANCELLED:
					holder.img_item_right
							.setImageResource(R.drawable.selector_music_item_download_resume);
					handler = downloadInfo.getHandler();
					if (handler == null) {
						resumeDownload(downloadInfo, false);
						stopDownload(downloadInfo);
					}
					break;
				case SUCCESS:
					// A finished item shows a full bar, and the icon goes INVISIBLE rather than
					// GONE, so the row keeps its layout.
					holder.item_progressBar.setVisibility(View.VISIBLE);
					holder.item_progressBar.setProgress(100);
					holder.img_item_right.setVisibility(View.INVISIBLE);
					break;
				case FAILURE:
					holder.img_item_right
							.setImageResource(R.drawable.selector_music_item_download_resume);
					// A failed item without a handler is passed to stopDownload only, not resumed.
					handler = downloadInfo.getHandler();
					if (handler == null)
						stopDownload(downloadInfo);

					break;
				default:
					holder.item_progressBar.setVisibility(View.INVISIBLE);
					break;
				}
			} else {
				// A null state means the item has no download state yet, so it offers the resume
				// icon and hides the bar.
				holder.img_item_right
						.setImageResource(R.drawable.selector_music_item_download_resume);
				holder.item_progressBar.setVisibility(View.INVISIBLE);
			}

		}

		// The listener is replaced on each bind and looks up mList at click time, so a recycled
		// row acts on the position it shows now.
		holder.img_item_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DownloadInfo downloadInfo = mList.get(position);
				HttpHandler.State state = downloadInfo.getState();
				// 状态为null，取消，失败时点击，需要下载
				if (state == null || state == HttpHandler.State.CANCELLED
						|| state == HttpHandler.State.FAILURE) {
					resumeDownload(downloadInfo, true);
				} else {
					stopDownload(downloadInfo);
				}
			}
		});

		// Only items with a live handler are wired to the row; a missing base callback is filled
		// in first, and the holder is re-tagged on each bind because rows are recycled.
		HttpHandler<File> handler = downloadInfo.getHandler();
		if (handler != null) {
			DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) handler
					.getRequestCallBack();

			if (managerCallBack.getBaseCallBack() == null) {
				managerCallBack.setBaseCallBack(new DownloadRequestCallBack());
			}
			// A weak reference keeps the download callback from holding the row's views alive.
			managerCallBack.setUserTag(new WeakReference<ViewHolder>(holder));
		}

		return convertView;
	}

	/**
	 * A new DownloadRequestCallBack goes with every call. A DbException is only printed, and the
	 * list is then not redrawn.
	 */
	protected void resumeDownload(DownloadInfo downloadInfo,
			boolean isCreateHandler) {
		try {
			downloadManager.resumeDownload(downloadInfo,
					new DownloadRequestCallBack(), isCreateHandler);
			notifyDataSetChanged();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like resumeDownload, it prints and swallows a DbException, and the redraw is skipped.
	 */
	private void stopDownload(DownloadInfo downloadInfo) {
		try {
			downloadManager.stopDownload(downloadInfo);
			notifyDataSetChanged();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The holder is an inner class so that refresh() can reach the adapter's changeViewByState.
	 */
	public class ViewHolder extends BaseDownloadHolder {
		private TextView item_music_name, item_music_author;
		private CheckBox music_check_cb;
		private ImageView img_item_right;
		private ProgressBar item_progressBar;

		@Override
		public void refresh() {
			if (downloadInfo != null && item_progressBar != null) {
				item_progressBar.setVisibility(View.VISIBLE);
				// The percentage multiplies before dividing so integer division keeps precision:
				// 512000 of 1024000 gives 51200000 / 1024000 = 50. A length of zero or less shows
				// 0 and avoids dividing by zero.
				if (downloadInfo.getFileLength() > 0) {
					int progress = (int) (downloadInfo.getProgress() * 100 / downloadInfo
							.getFileLength());
					Log.d("musicProgress:", "---" + progress);
					// Values above 100 are clamped to 100.
					if (progress >= 100) {
						item_progressBar.setProgress(100);
					} else{
						item_progressBar.setProgress(progress);
					}
					 
				} else {
					item_progressBar.setProgress(0);
				}
				HttpHandler.State state = downloadInfo.getState();
				changeViewByState(state, img_item_right, item_progressBar);
			}
		}

	}

	/**
	 * The redraw shows or hides the check box on every row.
	 */
	public void setChooseMode(boolean b) {
		isChooseMode = b;
		notifyDataSetChanged();
	}

	public boolean getChooseMode() {
		return isChooseMode;
	}

	/**
	 * 根据位置勾选
	 */
	public int setChoose(int pos) {

		// Toggles one item and moves chooseSize by one, returning the new count: with 2 selected,
		// choosing an unselected row returns 3.
		DownloadInfo bean = getItem(pos);
		if (bean.isSelect()) {
			bean.setSelect(false);
			chooseSize--;
		} else {
			bean.setSelect(true);
			chooseSize++;
		}
		notifyDataSetChanged();
		return chooseSize;
	}

	/**
	 * 全选或全不选
	 */
	public int setChoose(boolean b) {
		for (DownloadInfo bean : mList) {
			bean.setSelect(b);
		}
		if (b) {
			chooseSize = mList.size();
		} else {
			chooseSize = 0;
		}
		notifyDataSetChanged();
		return chooseSize;
	}

	public int getChooseSize() {
		return chooseSize;
	}

	/**
	 * Each selected item is resumed without creating a handler, and each resume redraws the list.
	 */
	public void startDownload() {
		for (DownloadInfo bean : mList) {
			if (bean.isSelect()) {
				resumeDownload(bean, false);
			}
		}
	}

	/**
	 * Updates only the icon and bar, without asking the manager to start or stop anything. A null
	 * state leaves both views as they are, and SUCCESS sets the bar to 100 without changing its
	 * visibility.
	 */
	public void changeViewByState(HttpHandler.State state,
			ImageView img_item_right, ProgressBar item_progressBar) {
		if (state != null) {
			switch (state) {
			case WAITING:
			case STARTED:
			case LOADING:
				img_item_right
						.setImageResource(R.drawable.selector_music_item_download_pause);

				break;
			case CANCELLED:
				img_item_right
						.setImageResource(R.drawable.selector_music_item_download_resume);

				break;
			case SUCCESS:
				item_progressBar.setProgress(100);
				img_item_right.setVisibility(View.INVISIBLE);

				break;
			case FAILURE:
				img_item_right
						.setImageResource(R.drawable.selector_music_item_download_resume);

				break;
			default:
				break;
			}
		}
	}

}
