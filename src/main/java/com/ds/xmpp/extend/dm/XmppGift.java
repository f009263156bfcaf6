/*
 * Holds one gift carried in a chat message and converts it to and from a gift element. toElement
 * writes one child per field, and parser reads the children back by tag name into this same
 * object, so one instance can be filled, sent and rebuilt. Field and tag names differ in places:
 * id travels as giftId, quantity as num and image as imagUrl. A change to a tag on one side must
 * be matched on the other.
 */
package com.ds.xmpp.extend.dm;

import com.ds.xmpp.extend.node.INode;
import com.ds.xmpp.lib.ExtendElement;

import java.util.List;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

/**
 * Numeric fields start at 0 and string fields at null until they are set or parsed.
 */
public class XmppGift implements INode<XmppGift> {
    private String id;
    private String name;
    private int quantity;// Number of gifts
    private int playGiftNum;
    private String showType;
    private String image;
    private int toUid;
    private String toNick;
    private int hitCombo;
    /**
     * Kept as a string; parser only overwrites it when the incoming value is non-empty.
     */
    private String continuity;
    private String gifUrl;

    public String getContinuity() {
        return continuity;
    }

    public void setContinuity(String continuity) {
        this.continuity = continuity;
    }

    public int getPlayGiftNum() {
        return playGiftNum;
    }

    public void setPlayGiftNum(int playGiftNum) {
        this.playGiftNum = playGiftNum;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }


    public int getHitCombo() {
        return hitCombo;
    }

    public void setHitCombo(int hitCombo) {
        this.hitCombo = hitCombo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getToUid() {
        return toUid;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    public String getToNick() {
        return toNick;
    }

    public void setToNick(String toNick) {
        this.toNick = toNick;
    }

    @Override
    public ExtendElement toElement() throws XMLException {
        // Every child is written even when its value is null or 0, so the element always has the
        // same eleven children in a fixed order.
        ExtendElement gift = new ExtendElement("gift");

        // A null id, name or showType is passed straight through.
        gift.addChild(new ExtendElement("giftId", getId()));
        gift.addChild(new ExtendElement("name", getName()));
        // Ints are written as decimal text: quantity 3 becomes a num child holding 3, which parser
        // turns back into 3.
        gift.addChild(new ExtendElement("num", String.valueOf(getQuantity())));
        gift.addChild(new ExtendElement("showType", getShowType()));
        gift.addChild(new ExtendElement("imagUrl", getImage()));

        // touid, tonick and gifUrl are written here and read back by parser.
        gift.addChild(new ExtendElement("touid", String.valueOf(getToUid())));
        gift.addChild(new ExtendElement("tonick", getToNick()));

        gift.addChild(new ExtendElement("hitCombo", "" + getHitCombo()));
        gift.addChild(new ExtendElement("gifUrl", getGifUrl()));
        gift.addChild(new ExtendElement("playGiftNum", String.valueOf(getPlayGiftNum())));
        gift.addChild(new ExtendElement("continuity", getContinuity()));
        return gift;
    }

    @Override
    public XmppGift parser(Element gift) throws XMLException {

        // Children are matched by name only. Unknown tags are skipped, and a repeated tag
        // overwrites the earlier value, so the last one wins.
        List<Element> children = gift.getChildren();
        for (Element element : children) {
            if ("giftId".equals(element.getName())) {
                setId(element.getValue());
            } else if ("name".equals(element.getName())) {
                setName(element.getValue());
            } else if ("num".equals(element.getName())) {
                String value = element.getValue();
                // A missing or empty value leaves the field as it was, which is 0 on a fresh
                // object. Any other non-numeric text makes Integer.parseInt throw
                // NumberFormatException, and that is not caught here.
                if (value != null && !value.equals(""))
                    setQuantity(Integer.parseInt(value));
            } else if ("playGiftNum".equals(element.getName())) {
                String value = element.getValue();
                if (value != null && !value.equals(""))
                    setPlayGiftNum(Integer.parseInt(value));
            } else if ("imagUrl".equals(element.getName())) {
                setImage(element.getValue());
            } else if ("showType".equals(element.getName())) {
                setShowType(element.getValue());
            } else if ("touid".equals(element.getName())) {
                String value = element.getValue();
                if (value != null && !value.equals(""))
                    setToUid(Integer.parseInt(value));
            } else if ("tonick".equals(element.getName())) {
                setToNick(element.getValue());
            } else if ("gifUrl".equals(element.getName())) {
                setGifUrl(element.getValue());
            }else if ("hitCombo".equals(element.getName())) {
                String value = element.getValue();
                if (value != null && !value.equals(""))
                    setHitCombo(Integer.parseInt(value));
            }else if ("continuity".equals(element.getName())) {
                String value = element.getValue();
                // Unlike name, image and the other string fields, an empty continuity does not
                // replace a value already set.
                if (value != null && !value.equals(""))
                    setContinuity(value);
            }

        }
        // Returns the receiver, so callers can write new XmppGift().parser(e) in one step.
        return this;
    }
}
