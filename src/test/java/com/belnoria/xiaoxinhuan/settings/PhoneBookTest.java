/*
 * Covers the number-list screens: the phone book under the codes 1304, 2403, 0142 and 2202, the
 * contacts list (2603) and the family whitelist (1812). Each test adds an entry through the add
 * dialog that popup() finds, checks the refusal toasts for incomplete input, and asserts the exact
 * value the server received. The format differs by code, for example "name:number" for 1304 and
 * "name,number,icon" for 2202. The role and head pickers started from the dialog are opened from
 * the started intent, and their result is handed back with returnResult so the dialog shows the
 * choice. The delete tests long-press a row, confirm, and check which entry remains.
 */
package com.belnoria.xiaoxinhuan.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.ContactsListActivity;
import com.belnoria.xiaoxinhuan.activity.FamilyMemberListActivity;
import com.belnoria.xiaoxinhuan.activity.HeadListActivity;
import com.belnoria.xiaoxinhuan.activity.RoleListActivity;
import com.belnoria.xiaoxinhuan.activity_new.CommandListActivity;
import com.belnoria.xiaoxinhuan.activity_new.PhoneBookListActivity;

import org.junit.Test;

/** The number lists of the watch (phone book, contacts, family whitelist). */
public class PhoneBookTest extends SettingsTestBase {

    // A phone-book entry is added; a missing number or a name over 8 characters is refused
    @Test
    public void phoneBookEntryReachesTheWatch() {
        CommandListActivity list = commandList("13500000501");
        tapCommand(list, "1304");
        PhoneBookListActivity book = open(nextStarted(), PhoneBookListActivity.class);
        click(book, R.id.BarRightImage);
        // popup() returns the last added window only when it holds a Confirm_TextView, which here
        // is the add dialog.
        View dialog = popup();
        typeIn(dialog, R.id.Dialog_Name_EditText, "Mum");
        clickIn(dialog, R.id.Confirm_TextView);
        // A name without a number is refused with InputNumberTips.
        assertEquals(str(R.string.OrderSet_1013_InputNumberTips), toast());
        typeIn(dialog, R.id.Dialog_Number_EditText, "13911112222");
        typeIn(dialog, R.id.Dialog_Name_EditText, "Grandmother");
        clickIn(dialog, R.id.Confirm_TextView);
        // "Grandmother" has 11 characters, over the limit of 8, and is refused with
        // InputNameCountTips.
        assertEquals(str(R.string.OrderSet_1013_InputNameCountTips), toast());
        typeIn(dialog, R.id.Dialog_Name_EditText, "Mum");
        clickIn(dialog, R.id.Confirm_TextView);
        waitForToast(str(R.string.OrderSet_SendSuccess));
        assertEquals("Mum:13911112222", server.lastCommand(WATCH_1, "1304"));
        // The list now shows the one saved entry as its only data row.
        assertEquals(1, dataRows(rows(book)));
    }

    // The relation comes from the role list, whose "+" (a relation saved on the server) shows only outside 2403; 2403 sends its number, others its name
    @Test
    public void relationFromTheRoleListReachesTheWatch() {
        homeWithWatch("13500000502");
        // An empty seeded value for 2403 makes the phone book start with no entries.
        tapped("2403", "Family numbers", "");
        View dialog = addWithRelation(2, View.INVISIBLE);
        assertEquals(str(R.string.OrderSet_2403_father), ((TextView) dialog.findViewById(R.id.Relationship_TextView)).getText().toString());
        typeIn(dialog, R.id.Dialog_Number_EditText, "13911112222");
        clickIn(dialog, R.id.Confirm_TextView);
        waitForToast(str(R.string.OrderSet_SendSuccess));
        // Under 2403 the father relation from role row 2 is sent as its number, 1, after the phone
        // number.
        assertEquals("13911112222,1", server.lastCommand(WATCH_1, "2403"));

        // Re-seeding CmdCode as 0142 makes the next phone book screen opened by addWithRelation
        // work under that code, where the role list's "+" is visible.
        tapped("0142", "SOS numbers", "");
        dialog = addWithRelation(3, View.VISIBLE);
        assertEquals("Grandpa", ((TextView) dialog.findViewById(R.id.Relationship_TextView)).getText().toString());
        typeIn(dialog, R.id.Dialog_Name_EditText, "Gramps");
        typeIn(dialog, R.id.Dialog_Number_EditText, "13911113333");
        clickIn(dialog, R.id.Confirm_TextView);
        // 0142 sends name, relation name, a 0 field and number; the test polls the server for that
        // value rather than waiting for a toast.
        waitFor("the entry sent", () -> "Gramps,Grandpa,0,13911113333".equals(server.lastCommand(WATCH_1, "0142")));
    }

    /** Opens the phone book's add dialog and picks the role list's row as the relation; returns the dialog. */
    private static View addWithRelation(int row, int plusVisibility) {
        // The book is opened fresh on each call, so the CmdCode last written by tapped() decides
        // its behaviour.
        PhoneBookListActivity book = open(PhoneBookListActivity.class);
        click(book, R.id.BarRightImage);
        View dialog = popup();
        clickIn(dialog, R.id.Relationship_RelativeLayout);
        Intent pick = nextStarted();
        RoleListActivity roles = open(pick, RoleListActivity.class);
        assertEquals(plusVisibility, roles.findViewById(R.id.main_title_button_right).getVisibility());
        ListView relations = rows(roles, R.id.xmf_role_refresh_list);
        // The role list loads asynchronously, so the test waits until the adapter exists and holds
        // enough data rows for the requested row.
        waitFor("the relations", () -> relations.getAdapter() != null && dataRows(relations) >= row);
        tapRow(relations, row);
        // returnResult delivers the role screen's result code and intent to the book, which fills
        // the dialog's relation label.
        returnResult(book, pick, roles);
        return dialog;
    }

    // The avatar comes from the head list; a number without one is refused
    @Test
    public void avatarFromTheHeadListReachesTheWatch() {
        homeWithWatch("13500000503");
        tapped("2202", "Phone book", "");
        PhoneBookListActivity book = open(PhoneBookListActivity.class);
        click(book, R.id.BarRightImage);
        View dialog = popup();
        typeIn(dialog, R.id.Dialog_Name_EditText, "Gran");
        typeIn(dialog, R.id.Dialog_Number_EditText, "13911112222");
        clickIn(dialog, R.id.Confirm_TextView);
        // A name and number with no avatar are refused with HeadImageTips.
        assertEquals(str(R.string.OrderSet_2004_HeadImageTips), toast());
        clickIn(dialog, R.id.Dialog_HeadImage);
        Intent pick = nextStarted();
        HeadListActivity heads = open(pick, HeadListActivity.class);
        ListView headRows = rows(heads, R.id.xmf_role_refresh_list);
        ImageView head = headRows.getAdapter().getView(4, null, headRows).findViewById(R.id.Head_ImageView);
        // The drawable check confirms that row 4 is the grandmother picture before it is tapped.
        assertEquals(R.drawable.head_grandmother, shadowOf(head.getDrawable()).getCreatedFromResId());
        tapRow(headRows, 4);  // grandmother, icon 3
        returnResult(book, pick, heads);
        clickIn(dialog, R.id.Confirm_TextView);
        waitForToast(str(R.string.OrderSet_SendSuccess));
        // 2202 sends name, number and the icon number, comma-separated.
        assertEquals("Gran,13911112222,3", server.lastCommand(WATCH_1, "2202"));
    }

    @Test
    public void contactReachesTheWatch() {
        CommandListActivity list = commandList("13500000504");
        tapCommand(list, "2603");
        ContactsListActivity contacts = open(nextStarted(), ContactsListActivity.class);
        click(contacts, R.id.Title_RightImageView);
        View dialog = popup();
        typeIn(dialog, R.id.Contacts_NickName, "Teacher");
        typeIn(dialog, R.id.ContactsList_PhoneNumber, "13911112222");
        // ContactsType_2 gives the trailing "2" of the sent value.
        clickIn(dialog, R.id.ContactsType_2);
        clickIn(dialog, R.id.Confirm_TextView);
        waitForToast(str(R.string.OrderSet_SendSuccess));
        assertEquals("Teacher,13911112222,2", server.lastCommand(WATCH_1, "2603"));
        ListView rows = rows(contacts);
        assertEquals(1, dataRows(rows));

        longPressRow(rows, 1);
        clickIn(popup(), R.id.Confirm_TextView);
        waitFor("the contact removed", () -> dataRows(rows) == 0);
        // Deleting the only contact sends an empty value.
        assertEquals("", server.lastCommand(WATCH_1, "2603"));
    }

    // A long-press removes the pressed contact, not the last one
    @Test
    public void longPressRemovesThePressedContact() {
        homeWithWatch("13500000506");
        // Two contacts are seeded, three fields each.
        tapped("2603", "Contacts", "Teacher,13911112222,2,Doctor,13933334444,3");
        ContactsListActivity contacts = open(ContactsListActivity.class);
        ListView rows = rows(contacts);
        longPressRow(rows, 1);
        clickIn(popup(), R.id.Confirm_TextView);
        waitForToast(str(R.string.OrderSet_SendSuccess));
        // Pressing row 1 removes Teacher, so only Doctor's three fields are sent.
        assertEquals("Doctor,13933334444,3", server.lastCommand(WATCH_1, "2603"));
    }

    @Test
    public void whitelistNumberReachesTheWatch() {
        homeWithWatch("13500000505");
        // One number is seeded, giving the single data row asserted below.
        tapped("1812", "Whitelist", "13900000001");
        FamilyMemberListActivity family = open(FamilyMemberListActivity.class);
        assertEquals(1, dataRows(rows(family)));
        click(family, R.id.main_title_button_right);
        typeIn(popup(), R.id.Dialog_OrdinaryNumbers_EditText, "13900000002");
        clickIn(popup(), R.id.Confirm_TextView);
        waitForToast(str(R.string.OrderSet_SendSuccess));
        // The added number is appended to the seeded one, separated by a comma.
        assertEquals("13900000001,13900000002", server.lastCommand(WATCH_1, "1812"));
        assertEquals(2, dataRows(rows(family)));
    }
}
