/*
 * Describes one command entry by its id, title and description, along with the command text for
 * the device.
 */
package com.belnoria.xiaoxinhuan.Model;

//远程指令Model
public class OrderSetModel {
    public String OrderID;
    public String OrderTitle;
    public String OrderDescription;
    public String cmdvalue;// 发送给设备的指令（格式：命令代码:参数）

}
