package cts.Joyphilippines.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import java.util.ArrayList;

// This file is an excerpt of MainActivity. It covers the window-focus sizing of the AOD player images,
// the reply image and drawer sizing, the top-menu and tab colours, and the routing of banner, lock screen
// and menu clicks to the player screens or the left menu fragment.
// Members used here but declared elsewhere in the class:
//   public void showAodPlayer(String aodServiceType, String fromWhere, String playerMode, String programId, String contentId, boolean isShow)
//   public void showHideAodPlayer(String visibility, String contentId)
//   public void startVodPlayerActivityWithAnimation(String vodType, String fromWhere, String playerMode, String programId, String contentId)
//   public void startVodHorizontalVerticalPlayerActivityWithAnimation(String vodType, String fromWhere, String playerMode, String programId, String contentId)
//   public void startVodHyperLinkPlayerViewWithAnimation(String vodType, String vodUrl, String sbannerImage, String sbannerPosition, String sbannerPositionWidth, String sbannerPositionTop, String sbannerUrl, String sbannerInout, String conTitle, String programId, String contentId)
public class MainActivity extends AppCompatActivity {
	Activity activity = this;

	GlobalApplication globalApplication;
	Utility utility;

	FragmentManager fragmentManager;

	public DrawerLayout rootDrawerLayout;

	private FrameLayout content_fragment_container;
	private TabLayout tabLayout;
	public ViewPager viewPager;

	ImageView topReplyImageView;

	ImageView aodPlayerBgRectangleProgramImageView;
	ImageView aodPlayerGrayRectangleProgramImageView;
	ImageView aodPlayerProgramImageView;

	public RelativeLayout replyDrawerViewRelativeLayout;
	RelativeLayout aodPlayerRelativeLayout;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		int deviceWidth = utility.getDeviceWidth(activity);
		int deviceHeight = utility.getDeviceHeight(activity);

		if(deviceWidth > 0 && deviceHeight > 0) {
			int layoutWidthHeight = (deviceHeight < deviceWidth) ? deviceHeight : deviceWidth;

			ViewGroup.LayoutParams aodPlayerProgramImageViewParams = aodPlayerProgramImageView.getLayoutParams();
			aodPlayerProgramImageViewParams.height = aodPlayerProgramImageViewParams.width = (int)(layoutWidthHeight * 0.56d);
			aodPlayerProgramImageView.setLayoutParams(aodPlayerProgramImageViewParams);

			ViewGroup.LayoutParams aodPlayerBgRectangleProgramImageViewParams = aodPlayerBgRectangleProgramImageView.getLayoutParams();
			aodPlayerBgRectangleProgramImageViewParams.height = aodPlayerBgRectangleProgramImageViewParams.width = (int)(layoutWidthHeight * 0.6d);
			aodPlayerBgRectangleProgramImageView.setLayoutParams(aodPlayerBgRectangleProgramImageViewParams);

			ViewGroup.LayoutParams aodPlayerGrayRectangleProgramImageViewParams = aodPlayerGrayRectangleProgramImageView.getLayoutParams();
			aodPlayerGrayRectangleProgramImageViewParams.height = aodPlayerGrayRectangleProgramImageViewParams.width = (int)(layoutWidthHeight * 0.72d);
			aodPlayerGrayRectangleProgramImageView.setLayoutParams(aodPlayerGrayRectangleProgramImageViewParams);
		}
	}

	public void setMainAndAodPlayerReplyImage(String type, ImageView imageView) {
		Bitmap bitmap = BitmapFactory.decodeFile((String) globalApplication.getDeviceConfigMap().get("filePathConfig") + "/" + ((String) globalApplication.getConfigMap().get("app_mypage_icon")).replace("/", "_"));
		imageView.setImageBitmap(bitmap);

		ViewGroup.LayoutParams imageViewParams = imageView.getLayoutParams();
		imageViewParams.width = (int)(bitmap.getWidth() * utility.getPixelRatio(activity)) + (int)(40 * utility.getPixelRatio(activity));
		imageViewParams.height = (int)(bitmap.getHeight() * utility.getPixelRatio(activity)) + (int)(40 * utility.getPixelRatio(activity));
		imageView.setLayoutParams(imageViewParams);

		if(type.equalsIgnoreCase("Player")) imageView.setColorFilter(Color.parseColor("#000000"));

		int imageViewPadding = (int)(20 * utility.getPixelRatio(activity));
		imageView.setPadding(imageViewPadding, imageViewPadding, imageViewPadding, imageViewPadding);
	}

	public void setTopReplyImageShowHide(String showHide) {
		if(showHide.equalsIgnoreCase("SHOW")) topReplyImageView.setVisibility(View.VISIBLE);
		else topReplyImageView.setVisibility(View.GONE);
	}

	public void handleLeftTopMenu(String type) {
		if(type.equalsIgnoreCase("LEFT")) {
			content_fragment_container.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.INVISIBLE);

			if(globalApplication.getConfigMap().get("app_favorite_basic_color") == null || ((String) globalApplication.getConfigMap().get("app_favorite_basic_color")).equalsIgnoreCase("")) globalApplication.getConfigMap().put("app_favorite_basic_color", "000000");

			tabLayout.setTabTextColors(Color.parseColor("#" + (String) globalApplication.getConfigMap().get("app_favorite_basic_color")), Color.parseColor("#" + (String) globalApplication.getConfigMap().get("app_favorite_basic_color")));
			tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#" + (String) globalApplication.getConfigMap().get("app_favorite_background_color")));
		} else {
			content_fragment_container.setVisibility(View.INVISIBLE);
			viewPager.setVisibility(View.VISIBLE);

			if(globalApplication.getConfigMap().get("app_favorite_basic_color") == null || ((String) globalApplication.getConfigMap().get("app_favorite_basic_color")).equalsIgnoreCase("")) globalApplication.getConfigMap().put("app_favorite_basic_color", "000000");
			if(globalApplication.getConfigMap().get("app_favorite_highlight_color") == null || ((String) globalApplication.getConfigMap().get("app_favorite_highlight_color")).equalsIgnoreCase("")) globalApplication.getConfigMap().put("app_favorite_highlight_color", "000000");

			tabLayout.setTabTextColors(Color.parseColor("#" + (String) globalApplication.getConfigMap().get("app_favorite_basic_color")), Color.parseColor("#" + (String) globalApplication.getConfigMap().get("app_favorite_highlight_color")));
			tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#" + (String) globalApplication.getConfigMap().get("app_favorite_highlight_color")));
		}
	}

	public void setWidthHeightReplyDrawerView() {
		ViewGroup.LayoutParams viewLayoutParams = replyDrawerViewRelativeLayout.getLayoutParams();
		viewLayoutParams.width = (int)(Integer.parseInt((String) globalApplication.getDeviceConfigMap().get("deviceWidth")) * 0.9d);
		viewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		replyDrawerViewRelativeLayout.setLayoutParams(viewLayoutParams);
	}

	public void showInnerAppBannerUrlBroker(String url, String from) {
		if(!url.equalsIgnoreCase("")) {
			Uri uri = Uri.parse(url);
			String clickType = Utility.getNullConvert(uri.getQueryParameter("click_type"));
			String menId = Utility.getNullConvert(uri.getQueryParameter("men_id"));
			String conId = Utility.getNullConvert(uri.getQueryParameter("con_id"));
			String menuBoardComment = Utility.getNullConvert(uri.getQueryParameter("menu_board_comment"));

			String vodUrl = Utility.getNullConvert(uri.getQueryParameter("vod_url"));
			String sbanner_image = Utility.getNullConvert(uri.getQueryParameter("sbanner_image"));
			String sbanner_position = Utility.getNullConvert(uri.getQueryParameter("sbanner_position"));
			String sbanner_position_width = Utility.getNullConvert(uri.getQueryParameter("sbanner_position_width"));
			String sbanner_position_top = Utility.getNullConvert(uri.getQueryParameter("sbanner_position_top"));
			String sbanner_url = Utility.getNullConvert(uri.getQueryParameter("sbanner_url"));
			String sbanner_inout = Utility.getNullConvert(uri.getQueryParameter("sbanner_inout"));
			String con_title = Utility.getNullConvert(uri.getQueryParameter("con_title"));

			if(from.equalsIgnoreCase("LockScreenMainActivity")) if(aodPlayerRelativeLayout.getVisibility() == View.VISIBLE) showHideAodPlayer("HIDE", "");

			if(from.equalsIgnoreCase("Fragment")) {
				if(clickType.equalsIgnoreCase("aodPlayer")) {
					showAodPlayer("aod", "LIST", "ONE", menId, conId, true);
				} else if(clickType.equalsIgnoreCase("aodScheduleLivePlayer")) {
					showAodPlayer("scheduleLive", "LIST", "", menId, "", true);
				} else if(clickType.equalsIgnoreCase("aodLivePlayer")) {
					showAodPlayer("aodLive", "LIST", "", menId, "", true);
				} else if(clickType.equalsIgnoreCase("vodPlayer")) {
					startVodPlayerActivityWithAnimation("vod", "OUTER_LIST", "ONE", menId, conId);
				} else if(clickType.equalsIgnoreCase("vodLivePlayer")) {
					startVodPlayerActivityWithAnimation("live", "OUTER_LIST", "", menId, "");
				} else if(clickType.equalsIgnoreCase("vodHorizontalPlayer")) {
					startVodHorizontalVerticalPlayerActivityWithAnimation("vodHorizontal", "OUTER_LIST", "", menId, conId);
				} else if(clickType.equalsIgnoreCase("vodLiveHorizontalPlayer")) {
					startVodHorizontalVerticalPlayerActivityWithAnimation("vodLiveHorizontal", "OUTER_LIST", "", menId, conId);
				} else if(clickType.equalsIgnoreCase("vodVerticalPlayer")) {
					startVodHorizontalVerticalPlayerActivityWithAnimation("vodVertical", "OUTER_LIST", "", menId, conId);
				} else if(clickType.equalsIgnoreCase("vodLiveVerticalPlayer")) {
					startVodHorizontalVerticalPlayerActivityWithAnimation("vodLiveVertical", "OUTER_LIST", "", menId, conId);
				} else if(clickType.equalsIgnoreCase("vodHyperLinkHorizontalPlayer")) {
					startVodHyperLinkPlayerViewWithAnimation("vodHyperLinkHorizontal", vodUrl, sbanner_image, sbanner_position, sbanner_position_width, sbanner_position_top, sbanner_url, sbanner_inout, con_title, menId, conId);
				} else if(clickType.equalsIgnoreCase("vodLiveHyperLinkHorizontalPlayer")) {
					startVodHyperLinkPlayerViewWithAnimation("vodLiveHyperLinkHorizontal", vodUrl, sbanner_image, sbanner_position, sbanner_position_width, sbanner_position_top, sbanner_url, sbanner_inout, con_title, menId, conId);
				}
			} else {
				fragmentManager = getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();

				leftMenuFragment = LeftMenuFragment.newInstanceWithBanner(
					menId,
					url,
					menuBoardComment
				);

				transaction.add(R.id.content_fragment_container, leftMenuFragment, "LeftMenuFragment");
				transaction.show(leftMenuFragment);
				transaction.commit();
			}
		}
	}

	public boolean isFromLockScreenActivityAndUrl;
	public String lockScreenUrl;
	public void showLockScreenUrlBroker(String from, String url) {
		if(!url.equalsIgnoreCase("")) {
			Uri uri = Uri.parse(url);
			String clickType = Utility.getNullConvert(uri.getQueryParameter("click_type"));
			String menId = Utility.getNullConvert(uri.getQueryParameter("men_id"));
			String conId = Utility.getNullConvert(uri.getQueryParameter("con_id"));
			String menuBoardComment = Utility.getNullConvert(uri.getQueryParameter("menu_board_comment"));

			if(from.equalsIgnoreCase("LockScreenMainActivity")) {
				if(aodPlayerRelativeLayout.getVisibility() == View.VISIBLE) showHideAodPlayer("HIDE", "");

				if(clickType.equalsIgnoreCase("aodScheduleLivePlayer")) {
					showAodPlayer("scheduleLive", "LIST", "", menId, "", true);
				} else {
					handleLeftTopMenu("LEFT");

					fragmentManager = getSupportFragmentManager();
					FragmentTransaction transaction = fragmentManager.beginTransaction();

					leftMenuFragment = LeftMenuFragment.newInstanceWithBanner(
						menId,
						url,
						menuBoardComment
					);

					transaction.add(R.id.content_fragment_container, leftMenuFragment, "LeftMenuFragment");
					transaction.show(leftMenuFragment);
					transaction.commit();
				}
			}
		}
	}

	LeftMenuFragment leftMenuFragment;

	public boolean isInnerBannerShow;
	public String innerBannerImgUrl, innerBannerClickType;
	public String lockScreenUrlClickType;

	public String menId;
	public void setFirstScreenInitalize() {
		if(globalApplication.getCategoryArrayList().size() > 0) {
			fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();

			boolean isMenuSetDone = false;

			for(int i=0; i<globalApplication.getCategoryArrayList().size(); i++) {
				DataCategoryList dataCategoryList = (DataCategoryList) globalApplication.getCategoryArrayList().get(i);

				if(dataCategoryList.getCategoryUrl() != null && !dataCategoryList.getCategoryUrl().equalsIgnoreCase("")) {

					if(isInnerBannerShow && innerBannerClickType.equalsIgnoreCase("")) {
						isInnerBannerShow = false;
						showInnerAppBannerUrlBroker(innerBannerImgUrl, "MainActivity");
					} else if(isFromLockScreenActivityAndUrl && lockScreenUrlClickType.equalsIgnoreCase("")) {
						isFromLockScreenActivityAndUrl = false;
						showInnerAppBannerUrlBroker(lockScreenUrl, "LockScreenMainActivity");
					} else {
						menId = dataCategoryList.getCategoryId();
						leftMenuFragment = LeftMenuFragment.newInstance(dataCategoryList.getCategoryId(), dataCategoryList.getCategoryUrl());
						transaction.add(R.id.content_fragment_container, leftMenuFragment, "LeftMenuFragment");
						transaction.show(leftMenuFragment);
						transaction.commit();
					}

					globalApplication.getHomeMap().put("menuType", "category");
					globalApplication.getHomeMap().put("menId", menId);
					globalApplication.getHomeMap().put("menuUrl", dataCategoryList.getCategoryUrl());

					isMenuSetDone = true;

					break;
				} else {
					String categoryId = ((DataCategoryList) globalApplication.getCategoryArrayList().get(i)).getCategoryId();
					ArrayList<DataMenuList> menuList = (ArrayList<DataMenuList>)globalApplication.getMenuMap().get(categoryId);

					if(menuList.size() > 0) {
						// menu level 2 조건 처리
						for(int j=0; j<menuList.size(); j++) {
							if(menuList.get(j).getMenuLevel().equalsIgnoreCase("2")) {
								if(isInnerBannerShow && innerBannerClickType.equalsIgnoreCase("")) {
									isInnerBannerShow = false;
									showInnerAppBannerUrlBroker(innerBannerImgUrl, "MainActivity");
								} else if(isFromLockScreenActivityAndUrl && lockScreenUrlClickType.equalsIgnoreCase("")) {
									isFromLockScreenActivityAndUrl = false;
									showInnerAppBannerUrlBroker(lockScreenUrl, "LockScreenMainActivity");
								} else {
									menId = menuList.get(j).getMenuId();
									leftMenuFragment = LeftMenuFragment.newInstance(
										menuList.get(j).getMenuId(),
										"http://cms.appvendor.example/front/view?app_id=71&men_id=" + menuList.get(j).getMenuId()
									);
									transaction.add(R.id.content_fragment_container, leftMenuFragment, "LeftMenuFragment");
									transaction.show(leftMenuFragment);
									transaction.commit();
								}

								globalApplication.getHomeMap().put("menuType", "group");
								globalApplication.getHomeMap().put("menId", menId);
								globalApplication.getHomeMap().put("menuUrl",
									"http://cms.appvendor.example/front/view?app_id=71&men_id=" + menuList.get(j).getMenuId()
								);

								isMenuSetDone = true;

								break;
							} else {
								if(menuList.get(j).getMenuType().equalsIgnoreCase("aod")
									|| menuList.get(j).getMenuType().equalsIgnoreCase("saod")
									|| menuList.get(j).getMenuType().equalsIgnoreCase("vod")
									|| menuList.get(j).getMenuType().equalsIgnoreCase("board")
									|| menuList.get(j).getMenuType().equalsIgnoreCase("url")
									|| menuList.get(j).getMenuType().equalsIgnoreCase("editor")
									|| menuList.get(j).getMenuType().equalsIgnoreCase("web_board")
									|| menuList.get(j).getMenuType().equalsIgnoreCase("schedule_view")
									|| menuList.get(j).getMenuType().equalsIgnoreCase("form")) {

									if(isInnerBannerShow && innerBannerClickType.equalsIgnoreCase("")) {
										isInnerBannerShow = false;
										showInnerAppBannerUrlBroker(innerBannerImgUrl, "MainActivity");
									} else {
										menId = menuList.get(j).getMenuId();
										String menuUrl = "http://cms.appvendor.example/front/view?app_id=71&men_id=" + menuList.get(j).getMenuId();
										if(menuList.get(j).getMenuType().equalsIgnoreCase("url")) menuUrl = menuList.get(j).getMenuMoveUrl();
										else if(menuList.get(j).getMenuType().equalsIgnoreCase("web_board")) menuUrl = "http://cms.appvendor.example/board/app/" + menuList.get(j).getMenuId();
										leftMenuFragment = LeftMenuFragment.newInstance(
											menuList.get(j).getMenuId(),
											menuUrl
										);
										transaction.add(R.id.content_fragment_container, leftMenuFragment, "LeftMenuFragment");
										transaction.setCustomAnimations(R.anim.activity_open_translate, R.anim.nothing);
										transaction.show(leftMenuFragment);
										transaction.commit();
									}

									globalApplication.getHomeMap().put("menuType", menuList.get(j).getMenuType());
									globalApplication.getHomeMap().put("menId", menId);
									globalApplication.getHomeMap().put("menuUrl",
											"http://cms.appvendor.example/front/view?app_id=71&men_id=" + menuList.get(j).getMenuId()
									);

									isMenuSetDone = true;

									break;
								} else if(menuList.get(j).getMenuType().equalsIgnoreCase("live")) {
									// live menus are not opened on start
								} else if(menuList.get(j).getMenuType().contains("schedule_live")) {
									// schedule_live menus are not opened on start
								}
							}
						}

						if(isMenuSetDone) return;
					}
				}
			}
		}
	}

	public void drawMenuFragmentBroker(String menuType, String menuId, String menuMoveUrl, String menuMoveLiveType) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		handleLeftTopMenu("LEFT");

		rootDrawerLayout.closeDrawer(Gravity.START);

		if(menuType.equalsIgnoreCase("aod")
			|| menuType.equalsIgnoreCase("saod")
			|| menuType.equalsIgnoreCase("vod")
			|| menuType.equalsIgnoreCase("board")
			|| menuType.equalsIgnoreCase("url")
			|| menuType.equalsIgnoreCase("editor")
			|| menuType.equalsIgnoreCase("web_board")
			|| menuType.equalsIgnoreCase("schedule_view")
			|| menuType.equalsIgnoreCase("form")) {
			leftMenuFragment = LeftMenuFragment.newInstance(menuId, menuMoveUrl);
			transaction.add(R.id.content_fragment_container, leftMenuFragment, "LeftMenuFragment");
			transaction.show(leftMenuFragment);
			transaction.commit();
		} else if(menuType.equalsIgnoreCase("live")) {
			if(menuMoveLiveType.equalsIgnoreCase("1")) {
				showAodPlayer("aodLive", "LIST", "", menuId, "", true);
			} else if(menuMoveLiveType.equalsIgnoreCase("2")) {
				startVodPlayerActivityWithAnimation("live", "OUTER_LIST", "", menuId, "");
			}
		} else if(menuType.contains("schedule_live")) {
			showAodPlayer("scheduleLive", "LIST", "", menuId, "", true);
		} else {
			leftMenuFragment = LeftMenuFragment.newInstance(menuId, menuMoveUrl);
			transaction.add(R.id.content_fragment_container, leftMenuFragment, "LeftMenuFragment");
			transaction.show(leftMenuFragment);
			transaction.commit();
		}
	}
}
