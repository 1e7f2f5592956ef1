/*
 * Exercises UserDao and RequestDao against the app's databases in the Robolectric application.
 * Rows are inserted, looked up by id, card or time, updated and deleted, and each read-back is
 * compared field by field so that a column mapped into the wrong field shows up. Lookups of absent
 * keys return null, and list queries reflect deletions.
 */
package com.ll.yunjian.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ll.yunjian.AppTestBase;
import com.ll.yunjian.api.vo.RequestInfo;
import com.ll.yunjian.api.vo.ShootImgInfo;
import com.ll.yunjian.api.vo.UserInfo;

import org.junit.Test;

/** The daos' queries give back each column in its own field. */
public class DaoTest extends AppTestBase {

    @Test
    public void userDaoQueries() {
        UserDao dao = new UserDao(app);
        UserInfo a = new UserInfo("u1", "name1", "img1", "card1", "idc1");
        dao.insert(a);
        dao.insert(new UserInfo("u2", "name2", "img2", "card2", "idc2"));
        // The comparison relies on UserInfo's equals, so every field read back must match what was
        // inserted.
        assertEquals(a, dao.getUserById("u1"));
        assertEquals("u2", dao.getUserByCard("card2").getId());
        assertNull(dao.getUserByCard("none"));
        // updateImgById changes both the image and the card column; the expected object shows that
        // name and idc are left as they were.
        dao.updateImgById("u1", "img9", "card9");
        assertEquals(new UserInfo("u1", "name1", "img9", "card9", "idc1"), dao.getUserById("u1"));
        dao.deleteById("u1");
        assertNull(dao.getUserById("u1"));
        assertEquals(1, dao.getAllUsers().size());
        dao.deleteAllUsers();
        assertTrue(dao.getAllUsers().isEmpty());
    }

    @Test
    public void requestDaoQueries() {
        RequestDao dao = new RequestDao(app);
        RequestInfo a = new RequestInfo("p1", "u1", "n1", "t1", "r1", "rr1", "s1", "c1");
        dao.insert(a);
        RequestInfo b = new RequestInfo("p2", "u2", "n2", "t2", "r2", "rr2", "s2", "c2");
        dao.insert(b);
        // Compared through toString; get(0) being the first insert shows getAllRequests returns
        // rows in insertion order.
        assertEquals(a.toString(), dao.getAllRequests().get(0).toString());
        // getRequestByTime looks rows up by the first constructor argument, here p2.
        assertEquals(b.toString(), dao.getRequestByTime("p2").toString());
        dao.deleteByTime("p1");
        assertNull(dao.getRequestByTime("p1"));
        assertEquals(1, dao.getAllRequests().size());

        dao.insertImg(new ShootImgInfo("q1", "b64", "0.9"));
        dao.insertImg(new ShootImgInfo("q2", "b65", "0.8"));
        ShootImgInfo img = dao.getAllShootImgs().get(0);
        // Joining the three getters checks that request id, image and percent each come back in
        // their own field.
        assertEquals("q1 b64 0.9", img.getRequestId() + " " + img.getShootImg() + " " + img.getPercent());
        dao.deleteShootImgById("q1");
        // With q1 deleted, the remaining row is q2 and it moves to index 0.
        assertEquals("q2", dao.getAllShootImgs().get(0).getRequestId());
        assertEquals(1, dao.getAllShootImgs().size());
    }
}
