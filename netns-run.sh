#!/bin/sh
# Runs its arguments inside a private network namespace that holds nothing but loopback, under
# xvfb-run: the searches' broadcast (255.255.255.255) and multicast (224.0.1.55) datagrams reach only
# this machine. Needs root (unshare -n), iproute2, and Debian's xvfb and xauth.
exec unshare -n sh -c 'ip link set lo up && ip link set lo multicast on && ip route add default dev lo &&
  exec xvfb-run -a -s "-screen 0 1280x1024x24" "$@"' netns-run "$@"
