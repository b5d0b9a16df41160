package com.belnoria.xiaoxinhuan.Model;

public class PhoneBookListModel  {

    public String Name = "";//	名字	String	是	否	_
    public String Number = "";//	号码	String	是	否	_
    public String HeadImage = "" ;//	头像图标	String	是	否	——
    public String relationship = "";//	联系人关系（爸爸，妈妈）	String	否	否	——
    /**
     * sosMark is a string, not a boolean, and starts empty like relationship.
     */
    public String sosMark = "";//	是否开启sos	String	否	否	——

}
