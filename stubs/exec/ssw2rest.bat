@echo off
rem Stand-in for ssw2rest, the outside converter that can't be had: it converts nothing, it shows the file it was given.
echo ssw2rest stand-in given: %1
pause
