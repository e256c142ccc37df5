/*
 * RecyclerView adapter that binds a list of LocalMediaFolder items into picture_album_folder_item
 * rows. Each row shows a cover image, or an audio placeholder when the media type b equals config
 * a_2.d(). It also shows a label built from folderName and imageNum, and the tv_sign view is
 * visible when checkedNum is above zero. Clicks do nothing until a listener is set through
 * a(listener). After that, a click clears the flag on every folder, sets it on the clicked one,
 * redraws all rows and calls the listener. b starts from the config and e replaces it for rows
 * bound afterwards.
 */
package com.luck.picture.lib.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.R;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMediaFolder;

import java.util.ArrayList;
import java.util.List;

public class a_2 extends RecyclerView.Adapter {
	private List<LocalMediaFolder> a = new ArrayList<>();
	private PictureSelectionConfig c;
	private int b;
	private com.luck.picture.lib.i.a_2 d;

	public a_2(PictureSelectionConfig config) {
		this.c = config;
		b = c.a;
	}

	public void a(List<LocalMediaFolder> folders) {
		// Null input becomes an empty list so getItemCount and binding never see null. A non-null
		// list is kept as the same object, not copied.
		this.a = folders == null ? new ArrayList<>() : folders;
		notifyDataSetChanged();
	}

	public void e(int mediaType) {
		this.b = mediaType;
	}

	public List<LocalMediaFolder> d() {
		if (a == null) {
			return new ArrayList<>();
		}
		return a;
	}

	public a_3 c(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.picture_album_folder_item, viewGroup, false);
		return new a_3(view);
	}

	public void a(final a_3 holder, final int position) {
		LocalMediaFolder folder = a.get(position);
		String folderName = folder.b();
		int imageNum = folder.d();
		String imagePath = folder.c();
		boolean isChecked = folder.f();
		int checkedNum = folder.e();
		// INVISIBLE rather than GONE keeps the row layout the same whether the marker shows or
		// not.
		holder.r.setVisibility(checkedNum > 0 ? View.VISIBLE : View.INVISIBLE);
		holder.itemView.setSelected(isChecked);
		// 如果没有设置主题，则使用默认的主题颜色
		if (c.d != null) {
			// A resource id of 0 means none is set, so the layout's own background stays.
			if (c.d.T != 0){
				holder.itemView.setBackgroundResource(c.d.T);
			}
		}
		if (b == com.luck.picture.lib.config.a_2.d()) {
			holder.p.setImageResource(R.drawable.picture_audio_placeholder);
		} else {
			// The cover is loaded only when the static field ar is set; otherwise the ImageView is
			// left untouched.
			if (PictureSelectionConfig.ar != null) {
				PictureSelectionConfig.ar.loadFolderImage(holder.itemView.getContext(), imagePath, holder.p);
			}
		}
		Context context = holder.itemView.getContext();

		// When g() is not -1 the shown name is replaced by a string resource: the all-audio label
		// if g() equals a_2.d(), the camera-roll label for any other value. For example, g() == -1
		// keeps the folderName read above.
		if (folder.g() != -1) {
			int what = folder.g();
			if(what == com.luck.picture.lib.config.a_2.d()){
				folderName = context.getString(R.string.picture_all_audio);
			}else{
				folderName = context.getString(R.string.picture_camera_roll);
			}

		}
		// The format resource receives folderName and imageNum as its two arguments.
		holder.q.setText(context.getString(R.string.picture_camera_roll_num, folderName, imageNum));
		// The lambda keeps the bind-time position, which stays current because every click and
		// every a(List) call rebinds all rows through notifyDataSetChanged.
		holder.itemView.setOnClickListener(v -> a(folder, position, v));
	}

	private void a(LocalMediaFolder folder, int position, View v) {
		if (d != null) {
			int size = a.size();
			for (int i = 0; i < size; i++) {
				LocalMediaFolder mediaFolder = a.get(i);
				// Clearing every folder first leaves at most one folder flagged after the click.
				mediaFolder.a(false);
			}
			folder.a(true);
			notifyDataSetChanged();
			// The listener receives the clicked position plus four values read from that folder,
			// after the redraw is requested.
			d.a(position, folder.h(), folder.a(), folder.b(), folder.i());
		}
	}

	@Override
	public int getItemCount() {
		return a.size();
	}

	public void a(com.luck.picture.lib.i.a_2 albumListener) {
		this.d = albumListener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// onBindViewHolder casts to a_3, which holds because this method only ever creates a_3
		// holders.
		return c(viewGroup, i);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		a((a_3) viewHolder, i);
	}

	class a_3 extends RecyclerView.ViewHolder {
		ImageView p;
		TextView q;
		TextView r;

		public a_3(View itemView) {
			super(itemView);
			p = (ImageView) itemView.findViewById(R.id.first_image);
			q = (TextView) itemView.findViewById(R.id.tv_folder_name);
			r = (TextView) itemView.findViewById(R.id.tv_sign);
			// a_3 is an inner class, so it can read the adapter's config c. A non-zero P replaces
			// the tv_sign background once, when the holder is created.
			if (c.d != null) {
				if (c.d.P != 0) {
					r.setBackgroundResource(c.d.P);
				}
			}
		}
	}
}
