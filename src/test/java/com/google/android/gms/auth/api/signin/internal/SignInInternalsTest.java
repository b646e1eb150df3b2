/*
 * Robolectric tests that register a SignInService as the component bound for the sign-in start
 * intent, then connect clients of this package to it through the shadow application. Each test
 * overrides SignInService methods a, b and c, either to record their arguments or to answer
 * through the callback. It then checks what the package's calls return and store. All clients
 * share one Application. tearDown resets the app's statics so tracker state from one test does not
 * reach the next.
 */
package com.google.android.gms.auth.api.signin.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.zzc;
import com.jaldano.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The sign-in internals, run against the stand-in sign-in service as the host would bind it. */
@RunWith(RobolectricTestRunner.class)
public class SignInInternalsTest {

    /**
     * The Robolectric application used for every client, binding and GoogleApiClient in these
     * tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Options built with the profile scope. The scope assertions expect them to contribute exactly
     * that scope.
     */
    private final GoogleSignInOptions profile = new GoogleSignInOptions.Builder().a(new Scope("profile")).c();

    @After
    public void tearDown() throws Exception {
        TestSupport.resetStatics();
    }

    /**
     * The scopes go in as an ordered set, and the connection callbacks do nothing. The failure
     * listener fails the test, so any connection failure surfaces at once instead of leaving a
     * client silently unconnected.
     */
    private zzd client(GoogleSignInOptions options, Scope... scopes) {
        return new zzd(app, Looper.getMainLooper(),
                new com.google.android.gms.common.internal.zzg(new LinkedHashSet<>(Arrays.asList(scopes))), options,
                new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle hint) {
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                    }
                }, result -> fail("connection failed"));
    }

    /** The host serves service for the sign-in start action; the client binds it. */
    private zzd connected(zzk.zza service) {
        // The shadow application hands back service only for a bind with exactly this action and
        // package. Any other intent would not reach it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.auth.api.signin.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "SignInService"), service);
        zzd client = client(null);
        client.connect();
        // Idling the main looper delivers the posted service connection. Without it the returned
        // client would not be connected yet.
        shadowOf(Looper.getMainLooper()).idle();
        return client;
    }

    @Test
    public void zzkReachesTheServiceItselfOrThroughTheProxy() {
        List<Object> calls = new ArrayList<>();
        SignInService service = new SignInService() {
            @Override
            public void a(zzj callback, GoogleSignInOptions options) {
                // Each call appends three entries, its name, callback and options, so the list's
                // layout can be checked by position.
                Collections.addAll(calls, "a", callback, options);
            }

            @Override
            public void b(zzj callback, GoogleSignInOptions options) {
                Collections.addAll(calls, "b", callback, options);
            }

            @Override
            public void c(zzj callback, GoogleSignInOptions options) {
                Collections.addAll(calls, "c", callback, options);
            }
        };
        // Given the local service object, the lookup is expected to return that same object rather
        // than wrap it.
        assertSame(service, zzk.zza.a(service));

        // A plain Binder that forwards onTransact hides the local interface. The lookup must then
        // build a proxy, so these calls are marshalled through Parcels.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.onTransact(code, data, reply, flags);
            }
        };
        zzk proxy = zzk.zza.a(remote);
        assertNotSame(service, proxy);
        zza callback = new zza();
        // The three calls pass null options and a null callback in turn, covering the null cases
        // on both sides of the Parcel.
        proxy.a(callback, profile);
        proxy.b(callback, null);
        proxy.c(null, profile);
        // Three calls with three entries each make nine.
        assertEquals(9, calls.size());
        assertEquals(Arrays.asList("a", callback), calls.subList(0, 2));
        // Options arrive as a newly unparcelled object, so only their scopes are compared, not
        // identity.
        assertEquals(profile.getScopes(), ((GoogleSignInOptions) calls.get(2)).getScopes());
        // The callback is expected to come through equal to the one passed, and nulls stay null.
        assertEquals(Arrays.asList("b", callback, null, "c", null), calls.subList(3, 8));
        assertEquals(profile.getScopes(), ((GoogleSignInOptions) calls.get(8)).getScopes());
    }

    @Test
    public void zzgReadsBackSkipsUnknownFieldsAndRejectsAnOverread() {
        // Round trip: an object holding a one-string bundle is written and read back through
        // CREATOR.
        Bundle bundle = new Bundle();
        bundle.putString("key", "value");
        Parcel parcel = Parcel.obtain();
        new zzg(1, 7, bundle).writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is rewound before every read.
        parcel.setDataPosition(0);
        zzg read = (zzg) zzg.CREATOR.createFromParcel(parcel);
        assertEquals(1, read.a);
        assertEquals(7, read.a());
        assertEquals("value", read.b().getString("key"));

        // Written entry by entry with ids 9 and 2 only. The reads expect the id-9 entry ignored, a
        // at 0, a() at 5, and no bundle.
        parcel = Parcel.obtain();
        int start = zzc.a(parcel);
        zzc.a(parcel, 9, 42);
        zzc.a(parcel, 2, 5);
        zzc.a(parcel, start);
        parcel.setDataPosition(0);
        read = zzg.CREATOR.a(parcel);
        assertEquals(0, read.a);
        assertEquals(5, read.a());
        assertNull(read.b());

        // the object is closed in the middle of its only field's value
        parcel = Parcel.obtain();
        start = zzc.a(parcel);
        zzc.a(parcel, 1, 3);
        // Moving back four bytes before closing makes the recorded end fall inside the last value,
        // so reading it runs past that end.
        parcel.setDataPosition(parcel.dataPosition() - 4);
        zzc.a(parcel, start);
        parcel.setDataPosition(0);
        try {
            zzg.CREATOR.a(parcel);
            fail("overread accepted");
        } catch (com.google.android.gms.common.internal.safeparcel.zzb.zza expected) {
            // Only the start of the message is matched, so any text after it may change freely.
            assertTrue(expected.getMessage().startsWith("Overread allowed size end=8"));
        }
    }

    @Test
    public void zzdMergesScopesBindsTheStartActionAndOffersTheSignInIntent() throws Exception {
        // With no options, e() is expected to carry just the client's scopes. With options, the
        // two sets are merged. Set equality ignores order.
        assertEquals(Collections.singleton(new Scope("email")), client(null, new Scope("email")).e().getScopes());
        assertEquals(new LinkedHashSet<>(Arrays.asList(new Scope("profile"), new Scope("email"))),
                client(profile, new Scope("email")).e().getScopes());
        // With nothing to add, the very same options object is expected back.
        assertSame(profile, client(profile).e());

        SignInService service = new SignInService();
        // Connected through the binding registered in connected, so u() is expected to be the
        // service object itself.
        zzd client = connected(service);
        assertSame(service, client.u());
        assertEquals(client.b(), service.getInterfaceDescriptor());
        assertTrue(client.c());
        Intent intent = client.d();
        // filterEquals compares action, data, type, package, component and categories but not
        // extras, so the options extra is checked separately.
        assertTrue(zze.a(app, client.e()).filterEquals(intent));
        assertSame(client.e(), intent.getParcelableExtra("options"));
        // Empty because connected builds its client with null options and no scopes.
        assertTrue(client.e().getScopes().isEmpty());
    }

    @Test
    public void callsDeliverTheServicesAnswers() {
        // The default service never answers through the callback. The test expects status code 4,
        // no account and nothing stored.
        zzd client = connected(new SignInService());
        zzn store = new zzn();
        GoogleSignInResult result = (GoogleSignInResult) zze.silentSignIn(client, store).getResult();
        assertNull(result.getSignInAccount());
        assertEquals(4, result.getStatus().getStatusCode());
        assertNull(store.getSignedInAccount());
        assertTrue(((Status) zze.signOut(client).getResult()).isSuccess());
        // Not yet connected, this GoogleApiClient is expected to give status 17. After connect,
        // the same call succeeds.
        GoogleApiClient apiClient = new GoogleApiClient.Builder(app).build();
        assertEquals(17, zze.revokeAccess(apiClient, client).getResult().getStatus().getStatusCode());
        apiClient.connect();
        assertTrue(zze.revokeAccess(apiClient, client).getResult().getStatus().isSuccess());

        GoogleSignInAccount account = new GoogleSignInAccount("user@example.com");
        // This service answers silent sign-in through the callback with an account and status 0.
        // The result and the store are then expected to hold that account.
        client = connected(new SignInService() {
            @Override
            public void a(zzj callback, GoogleSignInOptions options) {
                callback.a(account, new Status(0));
            }
        });
        result = (GoogleSignInResult) zze.silentSignIn(client, store).getResult();
        assertSame(account, result.getSignInAccount());
        assertTrue(result.getStatus().isSuccess());
        assertSame(account, store.getSignedInAccount());
        // The store is expected to keep the client's options object itself.
        assertSame(client.e(), store.getSignedInOptions());
    }

    @Test
    public void zzbWaitsForAcceptingClientsUntilTheyReleaseOrFiveSeconds() {
        GoogleApiClient accepting = new GoogleApiClient.Builder(app).build();
        accepting.connect();
        // One connected and one never-connected client share the set handed to zzb.
        Set<GoogleApiClient> clients = new HashSet<>(Arrays.asList(accepting, new GoogleApiClient.Builder(app).build()));
        zzb releasedLater = new zzb(app, clients) {
            @Override
            public void B() {
                // B is overridden to run the real B 300 ms later on another thread, so
                // loadInBackground is expected to block at least that long.
                Executors.newSingleThreadScheduledExecutor().schedule(super::B, 300, TimeUnit.MILLISECONDS);
            }
        };
        long start = System.nanoTime();
        releasedLater.loadInBackground();
        long waited = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        // The upper bound under 5000 ms shows the wait ended on release and not on the time limit.
        assertTrue("waited " + waited, waited >= 300 && waited < 5000);

        // B does nothing here, so loadInBackground can only return once its five-second limit
        // passes.
        zzb neverReleased = new zzb(app, clients) {
            @Override
            public void B() {
            }
        };
        start = System.nanoTime();
        neverReleased.loadInBackground();
        // This case alone makes the test run for at least five seconds.
        assertTrue(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) >= 5000);
    }
}
