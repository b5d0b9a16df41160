package com.belnoria.xiaoxinhuan.Model;

import java.util.ArrayList;
import java.util.List;

public class GroupListModel {
    public int Id = -1;//	群组Id	int		_
    public String GroupName = "";//群组名称	string		_
    public String Icon = "";//群组图标	string	 ——	_
    public int UserId = -1;//用户Id	int		_
    /**
     * Starts as an empty list, never null on a new instance, so it can be iterated at once.
     */
    public List<SubGroupModel> SubGroups = new ArrayList<SubGroupModel>();//子群组信息	Array	 ——	_
    /**
     * ParentId defaults to 0, unlike the -1 used for Id and UserId.
     */
    public int ParentId = 0;//父群组Id	int	 ——	_
    public String Token = "";//token	String		_
    /**
     * Boxed Boolean, so a null assigned here throws when unboxed in a condition.
     */
    public Boolean Selected = false;//是否被选中（真：选中，假：未选中）	Boolean			_
}
