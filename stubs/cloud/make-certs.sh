#!/bin/sh
# Makes, next to this script, for the cloud API stand-in (CloudStub.java), from hostnames.txt:
#   server.p12      key + self-signed cert of the stub server (PKCS12, password changeit)
#   cloudstub.crt   that certificate (PEM), e.g. for curl --cacert
#   truststore.p12  trust store holding only that certificate (PKCS12, password changeit)
#   hosts           JVM hosts file (-Djdk.net.hosts.file) mapping every name to 127.0.0.1
set -eu
cd "$(dirname "$0")"
names=$(grep -v '^#' hostnames.txt | grep -v '^[[:space:]]*$')
san=$(printf '%s\n' $names | sed 's/^/dns:/' | paste -sd, -)
first=$(printf '%s\n' $names | head -n1)
rm -f server.p12 cloudstub.crt truststore.p12 hosts

keytool -genkeypair -alias cloudstub -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=$first, O=CloudStub test certificate" \
  -ext "SAN=$san" -ext "EKU=serverAuth" \
  -keystore server.p12 -storetype PKCS12 -storepass changeit -keypass changeit

keytool -exportcert -rfc -alias cloudstub -keystore server.p12 -storepass changeit \
  -file cloudstub.crt

keytool -importcert -noprompt -alias cloudstub -file cloudstub.crt \
  -keystore truststore.p12 -storetype PKCS12 -storepass changeit

{
  echo "# JVM hosts file for -Djdk.net.hosts.file: made by make-certs.sh from hostnames.txt."
  echo "# The JDK then resolves ONLY these names (case-sensitively); any other name fails"
  echo "# with UnknownHostException instead of going to DNS."
  echo "127.0.0.1 localhost"
  for n in $names; do echo "127.0.0.1 $n"; done
} > hosts
echo "SAN=$san"
