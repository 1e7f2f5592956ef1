/*
 * An immutable value for one person. equals and hashCode cover all five fields, so two entries
 * with the same id but a different name, photo, card or ID number compare unequal. Comparing a
 * fresh list with a stored one therefore finds edits as well as additions and removals.
 */
package com.ll.yunjian.api.vo;

import java.util.Objects;

/**
 * A person on this device's attendance list: one row of users.db and one item of the backend's
 * person list (the field names are its JSON names). faceImg is the photo URL, empty for card-only
 * people.
 */
public class UserInfo {
    private String id;
    private String name;
    private String faceImg;
    private String cardNum;
    private String idCard;

    public UserInfo(String id, String name, String faceImg, String cardNum, String idCard) {
        this.id = id;
        this.name = name;
        this.faceImg = faceImg;
        this.cardNum = cardNum;
        this.idCard = idCard;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFaceImg() {
        return faceImg;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getIdCard() {
        return idCard;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // UserInfo.
        if (o == null || getClass() != o.getClass()) return false;
        UserInfo that = (UserInfo) o;
        // Objects.equals treats two nulls as equal, so a missing card number matches another
        // missing one but does not match an empty string.
        return Objects.equals(id, that.id) && Objects.equals(name, that.name)
                && Objects.equals(faceImg, that.faceImg) && Objects.equals(cardNum, that.cardNum)
                && Objects.equals(idCard, that.idCard);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, faceImg, cardNum, idCard);
    }

    @Override
    public String toString() {
        return "UserInfo{id='" + id + "', name='" + name + "', faceImg='" + faceImg
                + "', cardNum='" + cardNum + "', idCard='" + idCard + "'}";
    }
}
