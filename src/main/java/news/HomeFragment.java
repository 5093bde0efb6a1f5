/*
 * Home screen with a banner carousel, a rotating notice bar and a two-column game grid inside a
 * pull-to-refresh scroll view. When the fragment becomes visible it loads notices and home data
 * behind a loading state and calls showSign. A pull-to-refresh reloads both sections without the
 * loading state. initViews wires the views and starts every section hidden, and the header fades
 * in as the page scrolls. The last successful HomeData is kept, so a failed reload keeps existing
 * content instead of showing the error view.
 */
package news;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.huodong.SignActivity;
import com.app.main.home.adapter.HomeGameAdapter;
import com.app.widget.BannerView;
import com.app.widget.NoticeBarView;
import com.danji.game.R;

import java.util.List;

import online.prilevel.widget.MultiStatusView;
import online.prilevel.widget.refresh.CoolRefreshView;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

  private CoolRefreshView refreshView;
  private MultiStatusView statusView;
  private NestedScrollView scrollView;
  private View headerView;
  private BannerView bannerView;
  private NoticeBarView noticeBar;
  private View gameContainer;
  private RecyclerView gameList;
  private TextView signButton;
  private TextView shareButton;

  private HomeGameAdapter gameAdapter;
  private NoticeBarView.Adapter<NoticeItem> noticeAdapter;

  /**
   * Last successful response. Non-null means content has already been shown, and onError uses this
   * to choose between keeping the content and showing the error view.
   */
  private HomeData homeData;

  @Override
  protected int getLayoutId() {
    return R.layout.home_fragment;
  }

  @Override
  protected void initViews(Bundle savedInstanceState) {
    refreshView = findView(R.id.refresh_view);
    statusView = findView(R.id.status_view);
    scrollView = findView(R.id.scroll_view);
    scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
      @Override
      public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        applyHeaderAlpha(scrollY);
      }
    });
    headerView = findView(R.id.header_view);
    bannerView = findView(R.id.banner_view);
    noticeBar = findView(R.id.notice_bar_view);
    gameContainer = findView(R.id.game_view);
    gameList = findView(R.id.game_list);
    signButton = findView(R.id.btn_sign);
    shareButton = findView(R.id.btn_share);

    signButton.setOnClickListener(this);
    shareButton.setOnClickListener(this);

    bannerView.setAspectFromSize(534.0, 191.0);
    bannerView.setOnItemClickListener(new BannerView.OnItemClickListener() {
      @Override
      public void onItemClick(BannerItem item, int position) {
        Navigator.jumpByAction(getActivity(), item);
      }
    });

    noticeAdapter = new NoticeBarView.Adapter<NoticeItem>() {
      @Override
      public CharSequence formatItem(NoticeItem item) {
        return item.text;
      }
    };
    noticeBar.setAdapter(noticeAdapter);
    noticeBar.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Uses the bar's current position, so a tap opens whichever notice is on screen at that
        // moment. A null item, for example after the list was cleared, is ignored.
        NoticeItem item = noticeAdapter.getItem(noticeBar.getPosition());
        if (item != null) {
          Navigator.jumpByAction(getActivity(), item.jump);
        }
      }
    });

    gameAdapter = new HomeGameAdapter(getActivity());
    // Lets the outer NestedScrollView handle scrolling and stops the grid from taking focus.
    gameList.setNestedScrollingEnabled(false);
    gameList.setFocusable(false);
    new RecyclerBuilder.Builder().setRecyclerView(gameList).setAdapter(gameAdapter).setSpanCount(2).build(getActivity());

    refreshView.addOnRefreshListener(new RefreshListener() {
      @Override
      public void onRefresh(CoolRefreshView view) {
        loadNotices();
        loadHome(false);
      }
    });

    // Every section starts hidden until the first load returns.
    showBanners(null);
    showNotices(null);
    showGames(null);

    // The header starts fully transparent.
    applyHeaderAlpha(0);
  }

  /**
   * Maps scroll distance to header alpha, clamped to 0..1. With a 200-pixel header, scrollY 50
   * gives 0.25, and anything at or past 200 gives 1. Before measurement the height is 0, so the
   * header stays invisible rather than dividing by zero.
   */
  private void applyHeaderAlpha(float scrollY) {
    float height = headerView.getMeasuredHeight();
    if (height <= 0) {
      headerView.setAlpha(0);
      return;
    }
    float alpha = scrollY / height;
    if (alpha < 0) {
      alpha = 0;
    } else if (alpha > 1) {
      alpha = 1;
    }
    headerView.setAlpha(alpha);
  }

  @Override
  protected void onVisibilityChanged(boolean visible) {
    if (visible) {
      loadNotices();
      loadHome(true);
      // showSign is called with true on every visibility change, while the sign button passes
      // false.
      SignActivity.showSign(getActivity(), true);
    }
  }

  private void loadNotices() {
    NoticeRepository.getInstance().loadIndexNotice(new Callback<NoticeResult>() {
      @Override
      public void onSuccess(NoticeResult model) {
        // A null or empty notices list hides the bar. Errors are swallowed, so the bar keeps
        // whatever items it already had.
        showNotices(model.notices);
      }

      @Override
      public boolean onError(int code, String message, NoticeResult data) {
        return true;
      }
    });
  }

  private void loadHome(boolean needLoading) {
    //如果需要加载导入loading，在下拉刷新中禁止导入loading
    if (needLoading) {
      statusView.showLoading();
    }

    NoticeRepository.getInstance().loadGamehall(new Callback<HomeData>() {
      @Override
      public void onSuccess(HomeData data) {
        // Stored before rendering, so any later failure knows content exists.
        homeData = data;
        // The refresh spinner is stopped on both success and error, whichever way the load was
        // started.
        refreshView.setRefreshing(false);
        boolean ok1 = showBanners(data.banner);
        boolean ok2 = showGames(data.game);
        if (ok1 | ok2) {
          statusView.showContent();
        } else {
          statusView.showEmpty();
        }
      }

      @Override
      public boolean onError(int code, String message, HomeData data) {
        refreshView.setRefreshing(false);
        // With no earlier data, the error view's click retries with the loading state. Otherwise
        // the previous content stays visible.
        if (homeData == null) {
          statusView.showError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              loadHome(true);
            }
          });
        } else {
          statusView.showContent();
        }
        return homeData != null;
      }
    });
  }

  /**
   * Null or empty clears the adapter and hides the bar, so a tap cannot resolve a stale notice.
   */
  private void showNotices(List<NoticeItem> items) {
    if (items == null || items.isEmpty()) {
      noticeAdapter.clear();
      noticeBar.setVisibility(View.GONE);
      return;
    }
    noticeAdapter.setItems(items);
    noticeBar.setVisibility(View.VISIBLE);
  }

  /**
   * For null or empty input the carousel is stopped before being hidden. Otherwise the items are
   * set, rotation starts, and only then is the view shown.
   */
  private boolean showBanners(List<BannerItem> items) {
    if (items == null || items.isEmpty()) {
      bannerView.stop();
      bannerView.setVisibility(View.GONE);
    } else {
      bannerView.setItems(items);
      bannerView.start();
      bannerView.setVisibility(View.VISIBLE);
    }
    return true; // 没有广告条的话当作成功
  }

  /**
   * Both branches clear the adapter first, so games never pile up across reloads.
   * notifyDataSetChanged then redraws the grid.
   */
  private boolean showGames(List<GameItem> items) {
    if (items == null || items.isEmpty()) {
      gameAdapter.clear();
      gameAdapter.notifyDataSetChanged();
      gameContainer.setVisibility(View.GONE);
    } else {
      gameAdapter.clear();
      gameAdapter.addAll(items);
      gameAdapter.notifyDataSetChanged();
      gameContainer.setVisibility(View.VISIBLE);
    }
    return true; // 没有游戏 当作成功
  }

  /**
   * Handles the share and sign buttons registered in initViews; any other id is ignored.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_share:
        ShareHelper.shareInviteFriends(getActivity());
        break;

      case R.id.btn_sign:
        SignActivity.showSign(getActivity(), false);
        break;

      default:
        break;
    }
  }
}
