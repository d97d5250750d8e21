// Stand-in for the Google sign-in service: the manifest entry whose meta-data names the credential
// provider that androidx.credentials loads (see CredentialProviderPlayServicesImpl).
package androidx.credentials.playservices;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public final class CredentialProviderMetadataHolder extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
