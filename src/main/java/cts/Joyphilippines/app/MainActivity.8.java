package cts.Joyphilippines.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    static String vodContentId = "";
    static String vodPlayerMode = "ONE";
    static String vodProgramId = "";
    static String vodType = "";
    public static String webPageMenId = "";

    RelativeLayout aodPlayerRelativeLayout;
    TextView miniPlayerVodDescriptionTextView;
    ImageView miniPlayerVodProgramImageView;
    EditText replyWriteEditText;

    Activity activity = this;

    public boolean isProgramSbannerUrl;
    public String programSbannerUrl;

	GlobalApplication globalApplication;
    ViewImageLoader viewImageLoader;

    Library library;
    Utility utility;

    LeftMenuFragment leftMenuFragment;
    AlertDialogFragment alertDialogFragment;
    AlertDialogPermissionFragment alertDialogPermissionFragment;

    public ArrayList<TabMenuFragment> tabMenuFragmentArrayList;

    boolean isFragmentCommit;
    Bundle fragmentCommitBundle;

    String canAodPlayerBannerShow;
    boolean isPreparedAodPlayerBanner;

    ArrayList<String> permissionDenyNameArrayList;

    String customizedPermission;

    private void requestPermissionArray(String[] permissionArray) {
        ActivityCompat.requestPermissions(this.activity, permissionArray, 1111);
    }

    public void startVodHyperLinkPlayerViewWithAnimation(String vodType, String vodUrl, String programSbannerImage, String programSbannerPosition, String programSbannerPositionWidth, String programSbannerPositionTop, String programSbannerUrl, String programSbannerInout, String contentTitle, String vodProgramId, String vodContentId) {
        Intent vodHyperLinkPlayerActivity = new Intent();
        vodHyperLinkPlayerActivity.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".VodHyperLinkPlayerActivity"));

        Bundle bundle = new Bundle();
        bundle.putString("vodType", vodType);
        bundle.putString("vodUrl", vodUrl);
        bundle.putString("programSbannerImage", programSbannerImage);
        bundle.putString("programSbannerPosition", programSbannerPosition);
        bundle.putString("programSbannerPositionWidth", programSbannerPositionWidth);
        bundle.putString("programSbannerPositionTop", programSbannerPositionTop);
        bundle.putString("programSbannerUrl", programSbannerUrl);
        bundle.putString("programSbannerInout", programSbannerInout);
        bundle.putString("contentTitle", contentTitle);
        bundle.putString("vodProgramId", vodProgramId);
        bundle.putString("vodContentId", vodContentId);
        vodHyperLinkPlayerActivity.putExtra("VOD_HYPER_LINK_HORIZONTAL_INFORMATION", bundle);

        startActivityForResult(vodHyperLinkPlayerActivity, 3);
        overridePendingTransition(R.anim.activity_show_down_to_up, R.anim.activity_no_animation);
    }

    public void sendSubscribeInfoToFragments(String menId, String subscribeId) {
        if(leftMenuFragment != null) {
            leftMenuFragment.sendSubscribeInfoToWeb(menId, subscribeId);
        }

        if(tabMenuFragmentArrayList.size() > 0) {
            for(int i = 0; i < tabMenuFragmentArrayList.size(); i++) {
                tabMenuFragmentArrayList.get(i).sendSubscribeInfoToWeb(menId, subscribeId);
            }
        }
    }

    public void sendSubscribeInfoToTabFragment(String menId, String subscribeId) {
        if(tabMenuFragmentArrayList.size() > 0) {
            for(int i = 0; i < tabMenuFragmentArrayList.size(); i++) {
                tabMenuFragmentArrayList.get(i).sendSubscribeInfoToWeb(menId, subscribeId);
            }
        }
    }

    public boolean isCustomizedPermission(String customizedPermission) {
        boolean result = false;
        ArrayList permissionDenyArrayList = null;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {	// marshmallow version許可有無
            String[] requestPermissionArray = null;
            String[] requestPermissionNameArray = null;

            if(customizedPermission.equalsIgnoreCase("READ_PHONE_STATE")) {
                requestPermissionArray = Constant.permissionPhoneStateArrayList;
                requestPermissionNameArray = Constant.permissionNamePhoneStateArrayList;
            }

            permissionDenyArrayList = validatePermission(requestPermissionArray, requestPermissionNameArray);

            if(permissionDenyArrayList.size() == 0) {
                result = true;
            }
        } else {
            result = true;
        }

        return result;
    }

    String permissionAodServiceType;
    String permissionFromWhere;
    String permissionPlayerMode;
    String permissionProgramId;
    String permissionContentId;
    public boolean customizedPermissionWithAlertDialog(String customizedPermission) {
        boolean result = false;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {	// marshmallow version許可有無

            String[] requestPermissionArray = null;
            String[] requestPermissionNameArray = null;

            this.customizedPermission = customizedPermission;

            if(customizedPermission.equalsIgnoreCase("READ_PHONE_STATE")) {
                requestPermissionArray = Constant.permissionPhoneStateArrayList;
                requestPermissionNameArray = Constant.permissionNamePhoneStateArrayList;
            }

            ArrayList permissionDenyArrayList = validatePermission(requestPermissionArray, requestPermissionNameArray);

            if(permissionDenyArrayList.size() == 0) {
                // 1. Permission ok
                // 2. If customizedPermissionList contains customizedPermission, delete

                if(globalApplication.getCustomizedPermissionList().contains("#" + this.customizedPermission)) {
                    DBOpenHelper.getInstance(getApplicationContext()).insertAndDeleteCustomizedPermission(this.customizedPermission, "DELETE");
                }

                if(globalApplication.getCustomizedPermissionList().contains("#android.permission." + this.customizedPermission)) {
                    DBOpenHelper.getInstance(getApplicationContext()).insertAndDeleteCustomizedPermission("android.permission." + this.customizedPermission, "DELETE");
                }

                result = true;
            } else if(globalApplication.getCustomizedPermissionList().contains("#" + this.customizedPermission)) {
                // already declined by the user, go on without asking again
                result = true;
            } else {
                String[] denyPermissionArray = new String[permissionDenyArrayList.size()];
                for(int i = 0; i < permissionDenyArrayList.size(); i++) {
                    denyPermissionArray[i] = (String) permissionDenyArrayList.get(i);
                }

                // not equal android.permission
                if(!(globalApplication.getCustomizedPermissionList().contains("#android.permission." + this.customizedPermission))) {
                    // 1. request permission
                    requestPermissionArray(denyPermissionArray);
                }

                // equal android.permission
                else {
                    // already not permit
                    // 1. AlertDialog

                    String permissionNameList = "";
                    for(int i = 0; i < requestPermissionNameArray.length; i ++) {
                        if(permissionNameList.isEmpty()) {
                            permissionNameList = requestPermissionNameArray[i];
                        } else {
                            permissionNameList += "," + requestPermissionNameArray[i];
                        }
                    }

                    if(!(globalApplication.getCustomizedPermissionList().contains("#" + this.customizedPermission))  ) {
                        String customizedPermissionMessage = "";

                        if(customizedPermission.equalsIgnoreCase("READ_PHONE_STATE")) {
                            customizedPermissionMessage = String.format(utility.getStringFromStringValue(getApplicationContext(), R.string.class_Constant__permissionNamePhoneMessage), permissionNameList);
                        }

                        alertDialogPermissionFragment = AlertDialogPermissionFragment.getInstance("CUSTOMIZED_PERMISSION", null, customizedPermissionMessage);
                        alertDialogPermissionFragment.setCancelable(false);

                        String TAG = "CUSTOMIZED_PERMISSION";
                        alertDialogPermissionFragment.show(getFragmentManager(), TAG);
                    }
                }
            }
        } else {
            result = true;
        }

        return result;
    }

    public ArrayList validatePermission(String[] permissionArray, String[] permissionNameArray) {
        ArrayList validPermissionArray = new ArrayList();
        permissionDenyNameArrayList.clear();

        if(permissionArray.length > 0) {
            for(int i = 0; i < permissionArray.length; i++) {
                if(ContextCompat.checkSelfPermission(getApplicationContext(), permissionArray[i]) != PackageManager.PERMISSION_GRANTED) {
                    validPermissionArray.add(permissionArray[i]);
                    permissionDenyNameArrayList.add(permissionNameArray[i]);
                }
            }
        }

        return validPermissionArray;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        String denyPermissionName = "";

        for(int i = 0; i < permissions.length; i++) {
            // denied, rationale can still be shown -> store android.permission locally
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                if(permissions[i].equalsIgnoreCase("android.permission.READ_PHONE_STATE")) {
                    showAodPlayer(permissionAodServiceType, permissionFromWhere, permissionPlayerMode, permissionProgramId, permissionContentId, false);
                    DBOpenHelper.getInstance(getApplicationContext()).insertAndDeleteCustomizedPermission(permissions[i], "INSERT");
                }
            } else {
                // 2가지 case check
                // 1. PERMISSION_GRANTED -> 허용
                // 2. PERMISSION_DENIED -> 거부

                if(ActivityCompat.checkSelfPermission(getApplicationContext(), permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                    if(customizedPermission.equalsIgnoreCase("READ_PHONE_STATE")) {
                        showAodPlayer(permissionAodServiceType, permissionFromWhere, permissionPlayerMode, permissionProgramId, permissionContentId, false);
                    }
                } else {
                    if(denyPermissionName.isEmpty()) {
                        denyPermissionName = permissionDenyNameArrayList.get(i);
                    } else {
                        denyPermissionName += "," + permissionDenyNameArrayList.get(i);
                    }

                    if(customizedPermission.equalsIgnoreCase("READ_PHONE_STATE")) {
                        showAodPlayer(permissionAodServiceType, permissionFromWhere, permissionPlayerMode, permissionProgramId, permissionContentId, false);
                        DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(getApplicationContext());
                        dbOpenHelper.insertAndDeleteCustomizedPermission(customizedPermission, "INSERT");
                        dbOpenHelper.insertAndDeleteCustomizedPermission(permissions[i], "INSERT");
                    }
                }
            }
        }

        if(!customizedPermission.equalsIgnoreCase("READ_PHONE_STATE") && !denyPermissionName.isEmpty()) {
            alertDialogPermissionFragment = AlertDialogPermissionFragment.getInstance("PERMISSION", null, String.format(utility.getStringFromStringValue(getApplicationContext(), R.string.class_Constant__permissionNameMessage), denyPermissionName));
            alertDialogPermissionFragment.setCancelable(false);

            String TAG = "PERMISSION";
            alertDialogPermissionFragment.show(getFragmentManager(), TAG);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case 1: {
                if(resultCode == RESULT_OK) {
                    Bundle bundle = data.getBundleExtra("BUNDLE_DATA");

                    String vodType = Utility.getNullConvert(bundle.getString("vodType"));
                    String vodProgramId = bundle.getString("vodProgramId");
                    String vodContentId = bundle.getString("vodContentId");
                    String vodPlayerMode = bundle.getString("vodPlayerMode");
                    final int vodContentArrayListIndex = bundle.getInt("vodContentArrayListIndex");
                    String resultDescription = bundle.getString("description");
                    boolean isProgramSbannerUrl = bundle.getBoolean("isProgramSbannerUrl");

                    if(vodType.equalsIgnoreCase("vod")) {
                        DataVodProgram dataVodProgram = globalApplication.getDataVodProgram();

                        if(globalApplication.getVodContentArrayList().size() > 0 && !resultDescription.equalsIgnoreCase("VOD_PROGRAM_NO_DATA") && !resultDescription.equalsIgnoreCase("VOD_CONTENT_NO_DATA")) {
                            MainActivity.vodType = vodType;
                            MainActivity.vodProgramId = vodProgramId;
                            MainActivity.vodContentId = vodContentId;
                            MainActivity.vodPlayerMode = vodPlayerMode;

                            final DataVodContentList vodContentList = (DataVodContentList) globalApplication.getVodContentArrayList().get(vodContentArrayListIndex);
                            if(!vodContentList.getContentImage().equalsIgnoreCase("")) {
                                viewImageLoader.DisplayImage(vodContentList.getContentImage(), miniPlayerVodProgramImageView);
                            } else if(!dataVodProgram.getProgramMainImage().equalsIgnoreCase("")) {
                                viewImageLoader.DisplayImage(dataVodProgram.getProgramMainImage(), miniPlayerVodProgramImageView);
                            } else if(!((String) globalApplication.getConfigMap().get("app_default_full_img")).equalsIgnoreCase("")) {
                                viewImageLoader.DisplayImage((String) globalApplication.getConfigMap().get("app_default_full_img"), miniPlayerVodProgramImageView);
                            } else {
                                miniPlayerVodProgramImageView.setVisibility(View.GONE);
                            }

                            miniPlayerVodDescriptionTextView.setText(String.format("[%s] %s", dataVodProgram.getProgramTitle(), vodContentList.getContentTitle()));

                            showHideMiniAodVodPlayer("VOD", "SHOW");

                            sendSubscribeInfoToFragments(dataVodProgram.getProgramId(), dataVodProgram.getProgramSubscribeId());
                        } else {
                            showHideMiniAodVodPlayer("", "HIDE");
                        }
                    } else if(vodType.equalsIgnoreCase("live")) {
                        DataLiveVod dataLiveVod = globalApplication.getDataLiveVod();

                        if(!resultDescription.equalsIgnoreCase("VOD_PROGRAM_NO_DATA")) {
                            MainActivity.vodType = vodType;
                            MainActivity.vodProgramId = vodProgramId;
                            MainActivity.vodContentId = vodContentId;
                            MainActivity.vodPlayerMode = vodPlayerMode;

                            if(!dataLiveVod.getMenuImage().equalsIgnoreCase("")) {
                                viewImageLoader.DisplayImage(dataLiveVod.getMenuImage(), miniPlayerVodProgramImageView);
                            } else if(!((String) globalApplication.getConfigMap().get("app_default_full_img")).equalsIgnoreCase("")) {
                                viewImageLoader.DisplayImage((String) globalApplication.getConfigMap().get("app_default_full_img"), miniPlayerVodProgramImageView);
                            } else {
                                miniPlayerVodProgramImageView.setVisibility(View.GONE);
                            }

                            miniPlayerVodDescriptionTextView.setText(String.format("%s", dataLiveVod.getMenuName()));

                            showHideMiniAodVodPlayer("VOD", "SHOW");
                        } else {
                            showHideMiniAodVodPlayer("", "HIDE");
                        }
                    }

                    if(isProgramSbannerUrl) {
                        this.isProgramSbannerUrl = true;
                    }
                }
                break;
            }

            case 2: {
                if(resultCode == RESULT_OK) {
                    Bundle bundle = data.getBundleExtra("BUNDLE_DATA");

                    String vodType = bundle.getString("vodType");
                    String vodProgramId = bundle.getString("vodProgramId");
                    String vodContentId = bundle.getString("vodContentId");
                    String vodPlayerMode = bundle.getString("vodPlayerMode");
                    final int vodContentArrayListIndex = bundle.getInt("vodContentArrayListIndex");
                    String resultDescription = Utility.getNullConvert(bundle.getString("description"));
                    boolean isProgramSbannerUrl = bundle.getBoolean("isProgramSbannerUrl");

                    if(vodType.equalsIgnoreCase("vodHorizontal") || vodType.equalsIgnoreCase("vodVertical") ||
                       vodType.equalsIgnoreCase("vodLiveHorizontal") || vodType.equalsIgnoreCase("vodLiveVertical")) {
                        DataVodProgram dataVodProgram = globalApplication.getDataVodProgram();

                        if(globalApplication.getVodContentArrayList().size() > 0 && !resultDescription.equalsIgnoreCase("VOD_HORIZONTAL_VERTICAL_CONTENT_NO_DATA")) {
                            MainActivity.vodType = vodType;
                            MainActivity.vodProgramId = vodProgramId;
                            MainActivity.vodContentId = vodContentId;
                            MainActivity.vodPlayerMode = vodPlayerMode;

                            final DataVodContentList vodContentList = (DataVodContentList) globalApplication.getVodContentArrayList().get(vodContentArrayListIndex);
                            if(!vodContentList.getContentImage().equalsIgnoreCase("")) {
                                viewImageLoader.DisplayImage(vodContentList.getContentImage(), miniPlayerVodProgramImageView);
                            } else if(!dataVodProgram.getProgramMainImage().equalsIgnoreCase("")) {
                                viewImageLoader.DisplayImage(dataVodProgram.getProgramMainImage(), miniPlayerVodProgramImageView);
                            } else if(!((String) globalApplication.getConfigMap().get("app_default_full_img")).equalsIgnoreCase("")) {
                                viewImageLoader.DisplayImage((String) globalApplication.getConfigMap().get("app_default_full_img"), miniPlayerVodProgramImageView);
                            } else {
                                miniPlayerVodProgramImageView.setVisibility(View.GONE);
                            }

                            miniPlayerVodDescriptionTextView.setText(String.format("[%s] %s", dataVodProgram.getProgramTitle(), vodContentList.getContentTitle()));

                            showHideMiniAodVodPlayer("VOD", "SHOW");

                            sendSubscribeInfoToFragments(dataVodProgram.getProgramId(), dataVodProgram.getProgramSubscribeId());
                        } else {
                            showHideMiniAodVodPlayer("", "HIDE");
                        }
                    }

                    if(isProgramSbannerUrl) {
                        this.isProgramSbannerUrl = true;
                    }
                }
                break;
            }

            case 3: {
                if(resultCode == RESULT_OK) {
                    Bundle bundle = data.getBundleExtra("BUNDLE_DATA");

                    String vodType = bundle.getString("vodType");
                    programSbannerUrl = bundle.getString("programSbannerUrl");
                    String resultDescription = bundle.getString("description");
                    boolean isProgramSbannerUrl = bundle.getBoolean("isProgramSbannerUrl");

                    if(vodType.equalsIgnoreCase("vodHyperLinkHorizontal") ||
                            vodType.equalsIgnoreCase("vodLiveHyperLinkHorizontal")) {

                        if(!resultDescription.equalsIgnoreCase("VOD_HYPER_LINK_CONTENT_NO_DATA")) {
                            MainActivity.vodType = vodType;

                            showHideMiniAodVodPlayer("", "HIDE");
                        } else {
                            showHideMiniAodVodPlayer("", "HIDE");
                        }
                    }

                    if(isProgramSbannerUrl) {
                        this.isProgramSbannerUrl = true;
                    }
                }
                break;
            }

            case 0: {
                if(resultCode == RESULT_OK) {
                    fragmentCommitBundle = data.getBundleExtra("BUNDLE_DATA");
                    isFragmentCommit = true;
                } else if(resultCode == 999) {
                    // web page subscribe state
                    if(!library.getSubscribeIdOfMenIdFromDb(webPageMenId).equalsIgnoreCase("")) {
                        sendSubscribeInfoToFragments(webPageMenId, library.getSubscribeIdOfMenIdFromDb(webPageMenId));
                    } else {
                        sendSubscribeInfoToFragments(webPageMenId, "");
                    }
                }
                break;
            }

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void doPositiveClick(String from) {
        if (from.equalsIgnoreCase("REPLY_INFO")) {
            replyWriteEditText.requestFocus();
        }

        // no data
        else if (from.equalsIgnoreCase("AOD_CONTENT_NO_DATA")) {
            alertDialogFragment.dismiss();
            showHideAodPlayer("HIDE", "");
            showHideMiniAodVodPlayer("", "HIDE");
        }

        else if (from.equalsIgnoreCase("PERMISSION")) {
            alertDialogPermissionFragment.dismiss();

            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + utility.getAppPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (from.equalsIgnoreCase("CUSTOMIZED_PERMISSION")) {
            alertDialogPermissionFragment.dismiss();

            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + utility.getAppPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    public void doNegativeClick(String from) {
        if (from.equalsIgnoreCase("PERMISSION")) {
            alertDialogPermissionFragment.dismiss();
        } else if (from.equalsIgnoreCase("CUSTOMIZED_PERMISSION")) {
            alertDialogPermissionFragment.dismiss();

            if(customizedPermission.equalsIgnoreCase("READ_PHONE_STATE")) {
                // 거절버튼을 눌르면 상태값을 달리한다.
                showAodPlayer(permissionAodServiceType, permissionFromWhere, permissionPlayerMode, permissionProgramId, permissionContentId, false);

                DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(getApplicationContext());
                dbOpenHelper.insertAndDeleteCustomizedPermission(customizedPermission, "INSERT");
            }

        }
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();

        if(aodPlayerRelativeLayout.getVisibility() == View.VISIBLE) {
            isPreparedAodPlayerBanner = true;
            showHideAodPlayerBanner(canAodPlayerBannerShow);
        }
    }
    
	@Override
	protected void onStart() {
		super.onStart();
	}
}
