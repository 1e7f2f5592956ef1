/*
 * Seeds request.db with three cached clock-ins, one of them for a user the backend does not know.
 * It opens the recognition screen so that the device link's REG_BACK makes it start
 * RequestService, then runs that service and checks that the two known clock-ins reached the
 * backend in order while the refused one is back in the database. A second phase runs
 * ShootImgService over two capture images, one tied to a saved log id from the backend and one
 * with an unknown id.
 */
package com.ll.yunjian.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ll.yunjian.AppTestBase;
import com.ll.yunjian.api.vo.RequestInfo;
import com.ll.yunjian.api.vo.ShootImgInfo;
import com.ll.yunjian.sql.RequestDao;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Cached clock-ins and capture images are uploaded; refused ones go back into request.db. */
public class RequestServiceTest extends AppTestBase {

    @Test
    public void cachedClockInsArePostedAndRefusedOnesKept() throws Exception {
        RequestDao dao = new RequestDao(app);
        // an unknown person first: the server refuses it and it must be back in request.db
        dao.insert(new RequestInfo("1700000000000", "u9999", "某人", "2024-05-06 08:05:06", "网络异常", "timeout", "", "0.7"));
        dao.insert(new RequestInfo("1700000000001", "u1001", "张伟", "2024-05-06 08:01:02", "网络异常", "timeout", "", "0.9"));
        dao.insert(new RequestInfo("1700000000002", "u1002", "李娜", "2024-05-06 08:03:04", "网络异常", "timeout", "", "0.8"));
        // the device link's REG_BACK makes the recognition screen send its cached requests
        startRecognition();
        Intent[] started = new Intent[1];
        // getNextStartedService consumes each started intent, so unrelated services are skipped
        // until RequestService shows up; its intent is kept in started[0] for building the
        // service.
        idleUntil(() -> (started[0] = shadowOf(app).getNextStartedService()) != null
                && started[0].getComponent().getClassName().equals(RequestService.class.getName()));
        // Robolectric records a started service without running it, so the test builds it from
        // that intent and delivers a start command itself.
        Robolectric.buildService(RequestService.class, started[0]).create().startCommand(0, 1);
        // Waits for both effects together: two app-IFA posts on the backend and exactly one row
        // left in request.db, the refused one put back.
        idleUntil(() -> clockIns().size() == 2 && dao.getAllRequests().size() == 1);
        assertEquals("u1001 2024-05-06 08:01:02|u1002 2024-05-06 08:03:04", String.join("|", clockIns()));
        assertEquals("u9999", dao.getAllRequests().get(0).getId());

        // a capture of a record the server does not know is refused and must stay
        dao.insertImg(new ShootImgInfo("0", "d29ybGQ=", "0.8"));
        // Uses the saveLogId the backend returned for the first recorded clock-in, so this capture
        // refers to a record the server knows.
        dao.insertImg(new ShootImgInfo(backend.getClockIns().get(0).get("saveLogId"), "aGVsbG8=", "0.9"));
        Robolectric.buildService(ShootImgService.class, new Intent(app, ShootImgService.class)).create().startCommand(0, 2);
        idleUntil(() -> backend.getCaptureLogs().size() == 1 && dao.getAllShootImgs().size() == 1);
        // Only the capture tied to the known record reaches the backend's capture log, carrying
        // its image under captureBass64.
        assertEquals("aGVsbG8=", backend.getCaptureLogs().get(0).get("captureBass64"));
        assertEquals("0", dao.getAllShootImgs().get(0).getRequestId());
    }

    private List<String> clockIns() {
        // Only posts on path app-IFA count; each is rendered as its userId and clockInDate, in the
        // order the backend recorded them.
        return backend.getClockIns().stream().filter(c -> c.get("path").equals("app-IFA"))
                .map(c -> c.get("userId") + " " + c.get("clockInDate")).collect(Collectors.toList());
    }
}
