#!/usr/bin/env bash
# Fills target/webstart for the launcher: stubs/webstart/client.jnlp, the client jar, its dependencies
# and the demo project (stubs/demo) as a jar, all signed with a key made here; the key's certificate
# goes into the launcher's user trust store, so it runs them with all permissions without asking.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/webstart
mvn -B -q package -DskipTests
mvn -B -q dependency:copy-dependencies -DincludeScope=runtime -DoutputDirectory=$out
cp target/webclient-1.0-SNAPSHOT.jar stubs/webstart/client.jnlp $out/
echo 'Permissions: all-permissions' > target/webstart.mf
jar ufm $out/webclient-1.0-SNAPSHOT.jar target/webstart.mf
jar cf $out/demo.jar -C stubs/demo .
keys=target/webstart.p12
[ -f $keys ] || keytool -genkeypair -keystore $keys -storepass changeit -alias webstart -keyalg RSA -dname CN=webstart -validity 365
for j in $out/*.jar; do jarsigner -keystore $keys -storepass changeit $j webstart >/dev/null; done
trust=${XDG_CONFIG_HOME:-$HOME/.config}/icedtea-web/security/trusted.certs
mkdir -p "$(dirname "$trust")"
keytool -exportcert -keystore $keys -storepass changeit -alias webstart -file target/webstart.cer
keytool -delete -keystore "$trust" -storepass changeit -alias webstart >/dev/null 2>&1 || true
keytool -importcert -noprompt -keystore "$trust" -storepass changeit -alias webstart -file target/webstart.cer
