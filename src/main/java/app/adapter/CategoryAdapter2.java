/*
 * Live TV categories of TvBoxExoNormalTvPlayerActivity for the leanback RearrangeLiveTvCat list.
 * Rows are text_item_tv_33 on TV and text_item33 otherwise: the category name and a lock icon
 * whose visibility comes from LockRegistry.lockStates by name, as in CategoryAdapter. Clicks and
 * selection come from DragSupport, not from the adapter.
 */
package app.adapter;

import android.app.UiModeManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridevo.fourkplayer.HomeActivity;
import com.bridevo.fourkplayer.R;

import java.util.Vector;

import app.model.Category2;
import app.network.LockRegistry;

public final class CategoryAdapter2 extends RecyclerView.Adapter<CategoryAdapter2.CategoryViewHolder> {
    public Context context;
    public Vector<Category2> categories;
    public int layoutResId;

    public CategoryAdapter2(Context context, Vector<Category2> categories, UiModeManager uiModeManager, int densityDpi) {
        this.context = context;
        this.categories = categories;
        this.layoutResId = HomeActivity.isAndroidTv(uiModeManager, densityDpi) ? R.layout.text_item_tv_33 : R.layout.text_item33;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(this.layoutResId, parent, false);
        // The leanback list moves its selection by focus, so each row must take focus.
        view.setFocusable(true);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        Category2 category = this.categories.get(position);
        holder.name.setText(category.name);
        try {
            Integer lockState = LockRegistry.lockStates.get(category.name);
            holder.lock.setVisibility(lockState == null || lockState.intValue() == 0 ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    public static final class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView lock;

        public CategoryViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.cat_name);
            lock = (ImageView) view.findViewById(R.id.movie_lock);
        }
    }
}
