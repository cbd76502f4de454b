/*
 * Shows the logged user's badges in a three-column grid. bindViews builds the adapter from
 * whatever badge board the user already holds, which may be null and then shows as empty. The
 * controller then fetches a fresh board, and updateContent rereads it and redraws the grid.
 */
package com.ke.retailheroes.ui.profile.medalboard;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.ui.base.BaseScreen;

public class MedalBoardScreen extends BaseScreen {
    private RecyclerView mGridView;
    private MedalBoardAdapter mMedalBoardAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.scr_medal_board);
        bindViews();

        // Must come after bindViews, because the success callback calls updateContent, which uses
        // mMedalBoardAdapter.
        MedalBoardController.onCreate(this);
    }

    @Override
    protected void bindViews() {
        mGridView = findViewById(R.id.grid_medalboard);
        mGridView.setLayoutManager(new GridLayoutManager(this, 3));
        mMedalBoardAdapter = new MedalBoardAdapter(Application.getInstance().getLoggedUser().badgeBoard);
        mGridView.setAdapter(mMedalBoardAdapter);
    }


    public void updateContent(){
        mMedalBoardAdapter.setData(Application.getInstance().getLoggedUser().badgeBoard);
        // setData does not notify the view, so this full refresh is what makes new badges appear.
        mMedalBoardAdapter.notifyDataSetChanged();
    }
}
