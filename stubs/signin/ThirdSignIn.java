// Stand-in for the QQ, WeChat and Sina sign-in services (not rebuilt here): it hands back an id and a name for the chosen type on this phone.
package signin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The account of a sign-in service (1 QQ, 2 WeChat, 3 Sina) that this phone is signed in with: made
 * on the first sign-in of that type and kept, so a later sign-in hands back the same id.
 */
public final class ThirdSignIn {
    private static final String[] SERVICES = {"", "QQ", "WeChat", "Sina"};

    public final String id, name;

    private ThirdSignIn(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static ThirdSignIn signIn(Context context, int type) {
        SharedPreferences phone = context.getSharedPreferences("third_sign_in", Context.MODE_PRIVATE);
        String id = phone.getString("id" + type, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            phone.edit().putString("id" + type, id).commit();
        }
        return new ThirdSignIn(id, SERVICES[type] + " user " + id.substring(0, 6));
    }
}
