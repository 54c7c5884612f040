/*
 * Pushes a new subscribe id into each of five data holders kept by the application object whose id
 * equals the given menu id. dataUpdate reads each holder from GlobalApplication in turn and
 * updates it in place. The holders are checked independently, so several can match one call.
 */
package cts.Joyphilippines.app;

import android.content.Context;

public class SubscribeDataUpdate {

    Context context;
    GlobalApplication globalApplication;

    public SubscribeDataUpdate(Context context) {
        this.context = context;
        // The cast assumes the application class is GlobalApplication.
        globalApplication = (GlobalApplication) context.getApplicationContext();
    }

    public void dataUpdate(String menId, String subscribeId) {
        DataAodProgram dataAodProgram= globalApplication.getDataAodProgram();
        // A holder with a null id is skipped; otherwise the comparison ignores case, so menId "A1"
        // updates a holder whose id is "a1".
        if (dataAodProgram.getProgramId()!=null) {
            if (dataAodProgram.getProgramId().equalsIgnoreCase(menId)) dataAodProgram.setProgramSubscribeId(subscribeId);
        }

        DataScheduleLiveContent dataScheduleLiveContent=  globalApplication.getDataScheduleLiveContent();
        if (dataScheduleLiveContent.getMenId()!=null) {
            if (dataScheduleLiveContent.getMenId().equalsIgnoreCase(menId)) dataScheduleLiveContent.setSubscribeId(subscribeId);
        }

        DataLiveAod dataLiveAod= globalApplication.getDataLiveAod();
        if (dataLiveAod.getMenId()!=null) {
            if (dataLiveAod.getMenId().equalsIgnoreCase(menId)) dataLiveAod.setSubscribeId(subscribeId);
        }

        DataVodProgram dataVodProgram= globalApplication.getDataVodProgram();
        if (dataVodProgram.getProgramId()!=null) {
            if (dataVodProgram.getProgramId().equalsIgnoreCase(menId)) dataVodProgram.setProgramSubscribeId(subscribeId);
        }

        DataLiveVod dataLiveVod= globalApplication.getDataLiveVod();
        if (dataLiveVod.getMenId()!=null) {
            if (dataLiveVod.getMenId().equalsIgnoreCase(menId)) dataLiveVod.setSubscribeId(subscribeId);
        }
    }
}
